/*
 * Marks either a plain intersection check, built without arguments and with a null pick result, or
 * a collision carrying a BPickResult; perform does nothing and the id is 21.
 */
package obvifen.common.event;

import obvifen.common.BPickResult;
import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyCollisionEvent implements BodyEvent{
	public static int INTERSECT = 0;//交差判定だけ
	public static int COLLISION = 1;//衝突
	private int type;
	
	private BPickResult bPickResult;
	
	public BodyCollisionEvent(){
		type = INTERSECT;
	}
	/**
	 * 衝突判定に用いる。
	 */
	public BodyCollisionEvent(BPickResult pr){
		type = COLLISION;
		bPickResult = pr;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	/**
	 * Compare with INTERSECT or COLLISION to know which constructor built the event and so whether
	 * a pick result was given.
	 */
	public int getType(){
		return type;
	}
	
	public BPickResult getBPickResult(){
		return bPickResult;
	}
	
	public byte getEventID(){
		return 21;
	}
}
