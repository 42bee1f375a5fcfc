/*
 * Player body holding two parallel arrays indexed by action number, energy use and lock time, both
 * sized once at construction. Lookups with an out-of-range action return 0 instead of throwing,
 * while setAction with such an index throws ArrayIndexOutOfBoundsException.
 */
package obvifen.common;

/**
 * 接続しているプレイヤーのBodyです。行動ごとのエネルギー消費とロック時間(ms)を持ちます。
 */
public class ClientBody extends Body {
	private float[] energyConsumptions;
	private short[] actionLockTimes;

	public ClientBody(int id, byte type, String name, float radius, int actionNum){
		super(id, type, name, radius);
		energyConsumptions = new float[actionNum];
		actionLockTimes = new short[actionNum];
	}

	public byte getActionNum(){
		// Cast to byte because DataManager writes the action count as a single byte.
		return (byte)actionLockTimes.length;
	}

	public void setAction(byte action, float energyConsumption, short actionLockTime){
		energyConsumptions[action] = energyConsumption;
		actionLockTimes[action] = actionLockTime;
	}

	public float getEnergyConsumption(byte action){
		if(action < 0 || action >= energyConsumptions.length) return 0;
		return energyConsumptions[action];
	}

	public short getActionLockTime(byte action){
		if(action < 0 || action >= actionLockTimes.length) return 0;
		return actionLockTimes[action];
	}
}
