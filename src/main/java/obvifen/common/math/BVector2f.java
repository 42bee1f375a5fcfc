package obvifen.common.math;

/**
 * 2次元のベクトルです。
 */
public class BVector2f {
	public float x;
	public float y;

	public BVector2f(){
	}

	public BVector2f(float x, float y){
		this.x = x;
		this.y = y;
	}

	public BVector2f(BVector2f v){
		this.x = v.x;
		this.y = v.y;
	}

	public void set(float x, float y){
		this.x = x;
		this.y = y;
	}

	public void set(BVector2f v){
		this.x = v.x;
		this.y = v.y;
	}

	public static float getDistance(BVector2f a, BVector2f b){
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
}
