/*
 * Carries a position, velocity and direction, filled through set from the constructor arguments,
 * and writes all three into the first target when performed under id 5.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.math.BVector2f;

public class BodyMoveEvent implements BodyEvent {
	private BVector2f position = new BVector2f();
	private BVector2f velocity = new BVector2f();
	private BVector2f direction = new BVector2f();
	public BodyMoveEvent(BVector2f position,BVector2f velocity,BVector2f direction){
		this.position.set(position);
		this.velocity.set(velocity);
		this.direction.set(direction);
	}
	public BVector2f getPosition(){
		return position;
	}
	public BVector2f getVelocity(){
		return velocity;
	}
	/**
	 * Needs at least one target; the event's own vectors are handed to the body, and any further
	 * targets are ignored.
	 */
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		targets[0].setPosition(position);
		targets[0].setVelocity(velocity);
		targets[0].setDirection(direction);
	}
	
	public BVector2f getDirection(){
		return direction;
	}
	
	public byte getEventID(){
		return 5;
	}
}
