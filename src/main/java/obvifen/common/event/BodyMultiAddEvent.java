/*
 * Adds each body in its own array to the stage in array order; perform's array parameter is
 * ignored. Id 29.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyMultiAddEvent implements BodyEvent{
	private Body[] bodys;
	public BodyMultiAddEvent(Body[] bodys){
		this.bodys = bodys;
	}
	public Body[] getBodys(){
		return bodys;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] bodys){
		for(int i = 0; i < this.bodys.length; i++){
			bstage.addBody(this.bodys[i]);
		}
	}
	public byte getEventID(){
		return 29;
	}

}
