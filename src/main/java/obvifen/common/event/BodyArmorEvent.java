/*
 * Changes the armor of the first target by subtracting, adding or setting the stored amount,
 * chosen by type, under event id 19.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyArmorEvent implements BodyEvent {

	public static byte SUB = 0;
	public static byte ADD = 1;
	public static byte SET = 2;

	private int armor;
	private int type;
	public BodyArmorEvent(byte type,int armor){
		this.type=type;
		this.armor=armor;
	}
	public int getType(){
		return type;
	}
	public int getArmor() {
		return armor;
	}
	/**
	 * targets must hold at least one body; any type other than SUB, ADD or SET changes nothing.
	 * With armor 10 on a body at 30, SUB gives 20 and ADD gives 40.
	 */
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		if(type == SUB){
			targets[0].setArmor(targets[0].getArmor() - armor);
		}else if(type == ADD){
			targets[0].setArmor(targets[0].getArmor() + armor);
		}else if(type == SET){
			targets[0].setArmor(armor);
		}
	}
	
	public byte getEventID(){
		return 19;
	}

}
