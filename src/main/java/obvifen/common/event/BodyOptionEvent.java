/*
 * Sets one option, given by type and value, on the first target body when performed, so targets
 * must hold at least one body. Id 13.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyOptionEvent implements BodyEvent {
	private byte type;
	private int value;
	public BodyOptionEvent(byte type,int value){
		this.type = type;
		this.value = value;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		targets[0].setOption(type, value);
	}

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
