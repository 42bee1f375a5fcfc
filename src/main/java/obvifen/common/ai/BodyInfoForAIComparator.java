/*
 * Orders BodyInfoForAI objects by ascending distance from a stored point, so a sort with it puts
 * the nearest body first.
 */
package obvifen.common.ai;

import obvifen.common.math.BVector2f;

import java.util.Comparator;

/**
 * 
 * 取得した{@link BodyInfoForAI}を、距離基準によって並び替えます。
 * 
 * <p>
 * 
 */
public class BodyInfoForAIComparator implements Comparator<BodyInfoForAI> {
	private BVector2f target = new BVector2f();

	/**
	 * @param target 距離の基準となる位置
	 */
	public void setTarget(BVector2f target) {
		this.target.set(target);
	}

	/**
	 * With target (0,0), a body at (3,4) is 5 away and one at (6,8) is 10 away, so this returns -1
	 * and the first sorts earlier; equal distances give 0.
	 */
	public int compare(BodyInfoForAI b1, BodyInfoForAI b2) {
		double d1 = BVector2f.getDistance(target, b1.getRawPosition());
		double d2 = BVector2f.getDistance(target, b2.getRawPosition());

		if (d1 == d2) {
			return 0;
		} else if (d1 > d2) {
			return 1;
		} else {
			return -1;
		}
	}

}
