package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * メッセージを伝えるイベントです。flag 0はシステム、1はチャット、3は対象のBodyだけに宛てたメッセージ。
 */
public class BodyMessageEvent implements BodyEvent {
	private byte flag;
	private String message;

	public BodyMessageEvent(byte flag, String message){
		this.flag = flag;
		this.message = message;
	}

	public byte getFlag(){
		return flag;
	}

	public String getMessage(){
		return message;
	}

	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}

	public byte getEventID(){
		return 14;
	}
}
