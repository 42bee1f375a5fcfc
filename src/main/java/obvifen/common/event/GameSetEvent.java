/*
 * Carries a time limit as a long under event id 18; perform does nothing, so receivers read it
 * through getTimeLimit.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * サーバからゲームのタイムリミットをクライアントに伝えるためのイベント。
 * <p>
 *
 */
public class GameSetEvent implements BodyEvent {
	
	private long timeLimit;
	
	public GameSetEvent(long timeLimit){
		this.timeLimit = timeLimit;
	}
	public long getTimeLimit() {
		return timeLimit;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 18;
	}
}
