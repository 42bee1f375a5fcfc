/*
 * Carries a single int id under event id 30; perform does nothing, so receivers read the id
 * through getId.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyClientIDEvent implements BodyEvent {
	private int id;
	
	public BodyClientIDEvent(int id){
		this.id = id;
	}
	
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public int getId(){
		return id;
	}
	
	public byte getEventID(){
		return 30;
	}

}
