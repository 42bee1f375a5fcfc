package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyStateEvent implements BodyEvent {
	private int state;
	private byte type;
	/**
	 * A type together with a state value; perform is empty.
	 */
	public BodyStateEvent(byte type,int state){
		this.state = state;
		this.type = type;
	}
	public int getState(){
		return state;
	}
	public byte getType(){
		return type;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 7;
	}
}
