package obvifen.common.math;

/**
 * Bodyの形(円)です。
 */
public class BShape {
	private float radius;

	public BShape(float radius){
		this.radius = radius;
	}

	public float getRadius(){
		return radius;
	}
}
