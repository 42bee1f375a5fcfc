/*
 * Carries the id of a push target, readable both as the public field and through getTargetID;
 * perform does nothing. Id 17.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyPushEvent implements BodyEvent{
	public int targetID;
	public BodyPushEvent(int targetID){
		this.targetID=targetID;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		
	}
	public int getTargetID(){
		return targetID;
	}
	public byte getEventID(){
		return 17;
	}
}
