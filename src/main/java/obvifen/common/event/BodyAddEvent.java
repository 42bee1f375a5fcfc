/*
 * Adds the body it carries to the stage when performed; the targets array is not used, and the id
 * is 3.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyAddEvent implements BodyEvent {
	private Body body;
	public BodyAddEvent(Body body){
		this.body=body;
	}
	public Body getBody(){
		return body;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		bstage.addBody(body);
	}

	public byte getEventID(){
		return 3;
	}
}
