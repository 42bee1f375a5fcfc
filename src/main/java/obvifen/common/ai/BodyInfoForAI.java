/*
 * Wraps one Body for AI code, forwarding each query to it and handing out vectors and shapes as
 * new objects built from the body's values; its only state is the body reference.
 */
package obvifen.common.ai;

import obvifen.common.Body;
import obvifen.common.ClientBody;
import obvifen.common.math.BShape;
import obvifen.common.math.BVector2f;

/**
 * AIで使用される、それぞれのオブジェクトに対する情報を持ちます。
 * <p>
 *
 */
public class BodyInfoForAI {
	private Body body;

	public BodyInfoForAI(Body body) {
		this.body = body;
	}

	public BVector2f getVelocity() {
		return new BVector2f(body.getVelocity());
	}

	public BVector2f getPosition() {
		return new BVector2f(body.getPosition());
	}

	public BVector2f getDirection() {
		return new BVector2f(body.getDirection());
	}

	public String getName() {
		return body.getName();
	}

	/**
	 * Only the radius is passed to the new BShape.
	 */
	public BShape getShape() {
		return new BShape(body.getShape().getRadius());
	}

	public byte getType() {
		return body.getType();
	}

	public int getID() {
		return body.getID();
	}

	public boolean isState(int state) {
		return body.isState(state);
	}

	public int getOption(int type) {
		return body.getOption(type);
	}

	public int getArmor() {
		return body.getArmor();
	}

	public int getScore() {
		return body.getScore();
	}

	/**
	 * getAmmoCharge, getAmmoConsumption and getMaxAmmo return the same body values as
	 * getEnergyCharge, getEnergyConsumption and getMaxEnergy.
	 */
	public float getAmmoCharge() {
		return body.getEnergyCharge();
	}

	public short getActionLockTime(byte action) {
		return body.getActionLockTime(action);
	}

	public float getAmmoConsumption(byte action) {
		return body.getEnergyConsumption(action);
	}

	public float getMaxAmmo() {
		return body.getMaxEnergy();
	}

	public float getMaxSpeed() {
		return body.getMaxSpeed();
	}

	/**
	 * Package-private and returns the body's own position object, so BodyInfoForAIComparator can
	 * measure distance without a new vector per comparison; callers must not modify it.
	 */
	BVector2f getRawPosition() {
		return body.getPosition();
	}

	public float getEnergyCharge() {
		return body.getEnergyCharge();
	}

	public float getEnergyConsumption(byte action) {
		return body.getEnergyConsumption(action);
	}

	public float getMaxEnergy() {
		return body.getMaxEnergy();
	}

	/**
	 * Only a ClientBody reports its action count; any other body gives 0.
	 */
	public byte getActionNum() {
		if (body instanceof ClientBody) {
			return ((ClientBody) body).getActionNum();
		}
		return 0;
	}
}
