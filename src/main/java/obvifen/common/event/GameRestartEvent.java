/*
 * Event with no data and an empty perform, identified by id 31.
 */
package obvifen.common.event;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;

/**
 * ゲームを再開始させるイベント。
 *
 */
public class GameRestartEvent implements BodyEvent{

	@Override
	public void perform(BStage bstage, EventThread eventThread, Body[] targets) {}

	@Override
	public byte getEventID() {
		return 31;
	}

}
