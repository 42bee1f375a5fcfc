/*
 * Carries only an action code under event id 28; perform does nothing, so the code is read through
 * getAction.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodySmallActionEvent implements BodyEvent {
	private byte action;
	public BodySmallActionEvent(byte action){
		this.action=action;
		
	}
	public void perform(BStage bstage , EventThread eventThread , Body[] targets){
		
	}
	public byte getAction(){
		return action;
	}
	
	public byte getEventID(){
		return 28;
	}
}
