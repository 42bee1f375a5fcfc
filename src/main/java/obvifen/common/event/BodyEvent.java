/*
 * Contract for events: a byte id from getEventID and a perform step applied to a stage and its
 * target bodies.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public interface BodyEvent {
	
	public byte getEventID();
	
	public void perform(BStage bstage,EventThread eventthread,Body[] targets);
	
}
