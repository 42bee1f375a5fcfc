/*
 * Carries a sound code in one of two modes: MODE_TARGET from the one-argument constructor, or
 * MODE_POSITION with a point from the two-argument one; perform does nothing and the id is 15.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.math.BVector2f;

public class BodySoundEvent implements BodyEvent {
	public final static byte MODE_TARGET = 0;
	public final static byte MODE_POSITION = 1;
	private byte sound;
	private BVector2f position = new BVector2f();
	private byte mode;
	
	public BodySoundEvent(byte sound){
		this.sound=sound;
		mode = MODE_TARGET;
	}
	public BodySoundEvent(byte sound, BVector2f pos){
		this.sound=sound;
		position.set(pos);
		mode = MODE_POSITION;
	}
	public byte getSound(){
		return sound;
	}
	public byte getMode(){
		return mode;
	}
	/**
	 * Holds a given point only in MODE_POSITION; in MODE_TARGET it stays the vector created with
	 * the field.
	 */
	public BVector2f getPosition(){
		return position;
	}
	
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 15;
	}
}
