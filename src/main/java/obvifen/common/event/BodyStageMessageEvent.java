/*
 * Carries a message type and text under id 16; the constructor rejects a null message with
 * NullPointerException and keeps at most the first 100 characters, so a 150-character text is
 * stored as 100.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyStageMessageEvent implements BodyEvent {

	private byte type;
	private String message;
	public BodyStageMessageEvent(byte type,String message) throws NullPointerException {
		if(message==null){
			throw new NullPointerException();
		}
		this.type=type;
		if(message.length()>100){
			this.message=message.substring(0, 100);
		}else{
			this.message=message;
		}
	}
	public String getMessage(){
		return message;
	}
	public byte getType(){
		return type;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	
	public byte getEventID(){
		return 16;
	}
}
