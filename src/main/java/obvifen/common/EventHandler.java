/*
 * Interface through which stage rules and servers report outcomes instead of changing bodies
 * directly; every method takes the current time and the time the effect should happen.
 * BStage.action calls action and BStage.push calls setPosition. The second message overload takes
 * no target Body.
 */
package obvifen.common;

import obvifen.common.math.BVector2f;

/**
 * ステージやサーバがイベントを発生させるためのインターフェースです。
 */
public interface EventHandler {
	public void add(long currentTime, long generationTime, Body target);

	public void delete(long currentTime, long generationTime, Body target);

	public void armor(long currentTime, long generationTime, Body target, Body from, byte type, int armor);

	public void move(long currentTime, long generationTime, Body target, BVector2f position, BVector2f velocity, BVector2f direction);

	public void setPosition(long currentTime, long generationTime, Body target, BVector2f position);

	public void action(long currentTime, long generationTime, Body target, BVector2f bodyPosition, BVector2f actionPosition, byte action);

	public void message(long currentTime, long generationTime, Body target, byte flag, String message);

	public void message(long currentTime, long generationTime, byte flag, String message);

	public void scoreChange(long currentTime, long generationTime, Body from, Body[] targets, int[] scores);
}
