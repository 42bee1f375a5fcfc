/*
 * Holds one AI decision: a movement velocity, an action code and the point that action aims at.
 */
package obvifen.common.ai;

import obvifen.common.math.BVector2f;

/**
 * AIの出力データを管理します。
 * <p>
 *
 */
public class AIOutput {
	private BVector2f velocity = new BVector2f();
	private BVector2f actiontarget = new BVector2f();
	/**
	 * Starts at -1 until setAction is called; setAction narrows its int to a byte, so values
	 * outside -128..127 wrap, e.g. 200 becomes -56.
	 */
	private byte action = -1;
	
	public byte getAction(){
		return action;
	}
	public void setAction(int action){
		this.action=(byte)action;
	}
	public BVector2f getActiontarget() {
		return new BVector2f(actiontarget);
	}
	public void setActiontarget(BVector2f actiontarget) {
		this.actiontarget.set(actiontarget);
	}
	/**
	 * Returns the stored vector itself, unlike getActiontarget which builds a new one; setVelocity
	 * likewise keeps the caller's reference.
	 */
	public BVector2f getVelocity() {
		return velocity;
	}
	public void setVelocity(BVector2f velocity) {
		this.velocity = velocity;
	}
	
}
