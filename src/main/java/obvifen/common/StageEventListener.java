/*
 * Callback for processed StageEvents; EventThread calls it on its own thread after applying each
 * event.
 */
package obvifen.common;

import obvifen.common.event.StageEvent;

/**
 * EventThreadが処理したStageEventを受け取ります。
 */
public interface StageEventListener {
	public void stageEventPerformed(StageEvent se);
}
