/*
 * Adds score deltas to target bodies under event id 25.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * スコアを変更するためのイベントです。
 *
 */
public class BodyScoreChangeEvent implements BodyEvent {
	private int[] scores;
	public BodyScoreChangeEvent(int[] scores){
		this.scores=scores;
	}
	public void perform(BStage bstage,EventThread eventThread,Body[] targets){
		// targets[0] is the body the change comes from.
		for(int i = 0; i < scores.length; i++){
			// scores[i] goes to targets[i + 1], so targets needs scores.length + 1 entries; scores
			// {5, -2} add 5 to targets[1] and -2 to targets[2].
			targets[i + 1].setScore(targets[i + 1].getScore() + scores[i]);
		}
	}
	public int[] getScores(){
		return scores;
	}
	public byte getEventID(){
		return 25;
	}
}
