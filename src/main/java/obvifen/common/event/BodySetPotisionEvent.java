/*
 * Moves the first target to the stored position when performed under id 9; the constructor keeps
 * the caller's vector object itself, so later edits to it change the event.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.math.BVector2f;

public class BodySetPotisionEvent implements BodyEvent{
	private BVector2f position;
	
	public BodySetPotisionEvent(BVector2f pos){
		this.position = pos;
	}
	
	public BVector2f getPosition(){
		return this.position;
	}
	
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		targets[0].setPosition(position);
	}
	
	public byte getEventID(){
		return 9;
	}
}
