/*
 * Carries an int action code for the stage under event id 26, with no body data; perform does
 * nothing.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * ステージ上で起きる様々なイベントを扱う。
 *
 */
public class BodyStageActionEvent implements BodyEvent{//要はBodyじゃ無いんだな
	private int action;
	public BodyStageActionEvent(int action){
		this.action=action;
		
	}
	public void perform(BStage bstage , EventThread eventThread , Body[] targets){
		
	}
	public int getAction(){
		return action;
	}
	
	public byte getEventID(){
		return 26;
	}
}
