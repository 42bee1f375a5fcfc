/*
 * Carries an action code with a start position and a target point under event id 12; perform
 * changes nothing, so handlers read the data through the getters.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.math.BVector2f;

public class BodyActionEvent implements BodyEvent{
	private byte action;
	private BVector2f pos = new BVector2f();
	private BVector2f target = new BVector2f();
	public BodyActionEvent(float x,float y, float tx, float ty,byte action){
		pos.set(x, y);
		target.set(tx,ty);
		this.action = action;
		
	}
	public BodyActionEvent(BVector2f pos, BVector2f target, byte action) {
		this.pos.set(pos);
		this.target.set(target);
		this.action = action;
	}
	/**
	 * Returns the event's own vector, so edits by the caller change the event.
	 */
	public BVector2f getPosition(){
		return pos;
	}
	public BVector2f getTarget(){
		return target;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		
	}
	public byte getAction() {
		return action;
	}
	
	public byte getEventID(){
		return 12;
	}
}
