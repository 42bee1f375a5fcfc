/*
 * Removes the first target body from the stage when performed, so targets must not be empty; id 4.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyDeleteEvent implements BodyEvent {
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		bstage.removeBody(targets[0]);
	}

	public byte getEventID(){
		return 4;
	}
}
