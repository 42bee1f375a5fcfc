/*
 * Adds the stored state to the first target when type is 1 and removes it when type is 0; any
 * other type does nothing. Id 7.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyStateEvent implements BodyEvent {
	private int state;
	private byte type;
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
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		if(type == 1){
			targets[0].addState(state);
		}else if(type == 0){
			targets[0].removeState(state);
		}
	}
	
	public byte getEventID(){
		return 7;
	}
}
