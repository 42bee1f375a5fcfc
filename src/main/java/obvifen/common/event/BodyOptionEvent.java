package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * A pair of option type and value; perform is empty.
 */
public class BodyOptionEvent implements BodyEvent {
	private byte type;
	private int value;
	public BodyOptionEvent(byte type,int value){
		this.type = type;
		this.value = value;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}

	public byte getType(){
		return type;
	}
	
	public int getValue(){
		return value;
	}
	
	public byte getEventID(){
		return 13;
	}
}
