package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyAddEvent implements BodyEvent {
	private Body body;
	/**
	 * Keeps the given body reference; perform does nothing with it.
	 */
	public BodyAddEvent(Body body){
		this.body=body;
	}
	public Body getBody(){
		return body;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}

	public byte getEventID(){
		return 3;
	}
}
