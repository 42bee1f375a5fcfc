package obvifen.common.util;

/**
 * ゲームで使用する時計です。
 */
public class ObvifenClock {
	/**
	 * @return 現在の時間(ミリ秒)
	 */
	public static long getCurrenttime(){
		return System.currentTimeMillis();
	}
}
