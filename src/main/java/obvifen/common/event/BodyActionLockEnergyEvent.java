/*
 * Carries, for one action code, an energy amount and a lock time under event id 27; perform leaves
 * the stage untouched, so handlers read the values through the getters.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * 行動ごとのエネルギーの増減や、ロック時間を指定するイベントです。
 * 
 *
 */
public class BodyActionLockEnergyEvent implements BodyEvent {
	
	private byte action;
	private float energy = 0.0f;
	private short actionLock = 0;
	
	public BodyActionLockEnergyEvent(byte action , float energy , short actionLock){
		this.action=action;
		this.energy=energy;
		this.actionLock=actionLock;
	}
	public byte getEventID(){
		return 27;
	}
	public void perform(BStage bstage , EventThread eventThread , Body[] targets){
		
	}
	public short getActionLock(){
		return actionLock;
	}
	public float getEnergy(){
		return energy;
	}
	public byte getAction(){
		return action;
	}
}
