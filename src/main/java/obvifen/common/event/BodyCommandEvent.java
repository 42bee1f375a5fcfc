/*
 * Carries a command string cut to its first 100 characters under event id 10; a null command
 * throws NullPointerException in the constructor.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyCommandEvent implements BodyEvent{
	private String command;
	public BodyCommandEvent(String command){
		if(command.length()>100){
			this.command=command.substring(0, 100);
		}else{
			this.command=command;
		}
	}
	public String getCommand(){
		return command;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){}
	public byte getEventID(){
		return 10;
	}
}
