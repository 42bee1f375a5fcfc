/*
 * Event with no data whose perform does nothing; it is identified only by id 20.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyKnock implements BodyEvent {
	public BodyKnock(){
		
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 20;
	}
}
