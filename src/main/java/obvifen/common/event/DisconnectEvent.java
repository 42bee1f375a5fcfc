/*
 * Marks a disconnect; getEventID throws RuntimeException, so code must detect this class before
 * asking for an id.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * 切断を表すクラス。イベントIDを持たない。
 *
 */
public class DisconnectEvent implements BodyEvent {
	
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		
	}
	public byte getEventID(){
		throw new RuntimeException("not supported.");
	}
}
