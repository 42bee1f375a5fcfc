/*
 * Overwrites, rather than adds to, each target's score: targets[i] gets scores[i], so targets
 * needs at least scores.length entries. Id 11.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

public class BodyScoreEvent implements BodyEvent{
	private int[] scores;
	public BodyScoreEvent(int[] scores){
		this.scores=scores;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		for(int i = 0; i < scores.length; i++){
			targets[i].setScore(scores[i]);
		}
	}
	public int[] getScores(){
		return scores;
	}
	public byte getEventID(){
		return 11;
	}
}
