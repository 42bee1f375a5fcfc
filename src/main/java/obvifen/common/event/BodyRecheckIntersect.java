/*
 * Carries no data and its perform does nothing; receivers recognise it by id 32.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * 交差判定を再度行わせるイベント。
 *
 */
public class BodyRecheckIntersect implements BodyEvent{

	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 32;
	}
}
