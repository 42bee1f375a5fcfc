/*
 * A stage object with an id, type byte, name and circular shape, plus mutable position, velocity,
 * direction, armor, score, state bits and integer options. The vector fields are never reassigned;
 * setters pass the new value to set on the existing vector, so references from the getters stay
 * the body's own vectors. The base class reports zero energy use and zero lock time for every
 * action; ClientBody overrides both.
 */
package obvifen.common;

import obvifen.common.math.BShape;
import obvifen.common.math.BVector2f;

import java.util.HashMap;

/**
 * ステージ上のオブジェクトです。
 */
public class Body {
	private int id;
	private byte type;
	private String name;
	private BVector2f position = new BVector2f();
	private BVector2f velocity = new BVector2f();
	/**
	 * Initial facing is +x.
	 */
	private BVector2f direction = new BVector2f(1, 0);
	private BShape shape;
	private int armor = 0;
	private int score = 0;
	private int state = 0;
	private HashMap<Integer, Integer> options = new HashMap<Integer, Integer>();
	private float energyCharge = 0;
	private float maxEnergy = 0;
	private float maxSpeed = 0;

	public Body(int id, byte type, String name, float radius){
		this.id = id;
		this.type = type;
		this.name = name;
		this.shape = new BShape(radius);
	}

	public int getID(){
		return id;
	}

	public byte getType(){
		return type;
	}

	public String getName(){
		return name;
	}

	public BShape getShape(){
		return shape;
	}

	public BVector2f getPosition(){
		return position;
	}

	public void setPosition(BVector2f position){
		this.position.set(position);
	}

	public BVector2f getVelocity(){
		return velocity;
	}

	public void setVelocity(BVector2f velocity){
		this.velocity.set(velocity);
	}

	public BVector2f getDirection(){
		return direction;
	}

	public void setDirection(BVector2f direction){
		this.direction.set(direction);
	}

	public int getArmor(){
		return armor;
	}

	public void setArmor(int armor){
		this.armor = armor;
	}

	public int getScore(){
		return score;
	}

	public void setScore(int score){
		this.score = score;
	}

	/**
	 * @return stateのビットのどれかが立っていればtrue
	 */
	public boolean isState(int state){
		// True if any bit of the mask is set, not all of them: with state 5 (binary 101),
		// isState(3) is true and isState(2) is false.
		return (this.state & state) != 0;
	}

	public void addState(int state){
		this.state |= state;
	}

	public void removeState(int state){
		// Clears only the given bits and leaves the rest.
		this.state &= ~state;
	}

	/**
	 * @return オプションの値、設定されていなければ0
	 */
	public int getOption(int type){
		Integer v = options.get(type);
		// An unset option reads as 0, so a stored 0 and a missing key cannot be told apart.
		return v == null ? 0 : v.intValue();
	}

	public void setOption(int type, int value){
		options.put(type, value);
	}

	public float getEnergyCharge(){
		return energyCharge;
	}

	public void setEnergyCharge(float energyCharge){
		this.energyCharge = energyCharge;
	}

	public float getMaxEnergy(){
		return maxEnergy;
	}

	public void setMaxEnergy(float maxEnergy){
		this.maxEnergy = maxEnergy;
	}

	public float getMaxSpeed(){
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed){
		this.maxSpeed = maxSpeed;
	}

	public float getEnergyConsumption(byte action){
		return 0;
	}

	public short getActionLockTime(byte action){
		return 0;
	}
}
