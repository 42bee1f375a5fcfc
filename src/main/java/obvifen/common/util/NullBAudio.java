package obvifen.common.util;

import obvifen.common.math.BVector2f;

/**
 * Audio that does nothing. Setters and play calls are ignored, getters return null or 0, and both
 * enable checks report false, so callers can use it wherever no sound is wanted.
 */
public class NullBAudio implements BAudio {

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#getBgmBundle()
	 */
	public BGMBundle getBgmBundle() {
		return null;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#getBGMVolume()
	 */
	public int getBGMVolume() {
		return 0;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#isBGMEnable()
	 */
	public boolean isBGMEnable() {
		// Reporting false lets callers treat BGM as off.
		return false;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#playBGM()
	 */
	public void playBGM() {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setBgmBundle(obvifen.common.util.BGMBundle)
	 */
	public void setBgmBundle(BGMBundle bgmBundle) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setBGMEnable(boolean)
	 */
	public void setBGMEnable(boolean enable) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setBGMVolume(int)
	 */
	public void setBGMVolume(int volume) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#stopBGM()
	 */
	public void stopBGM() {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#getSEBundle()
	 */
	public SEBundle getSEBundle() {
		return null;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#getSEVolume()
	 */
	public int getSEVolume() {
		return 0;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#isSERunning()
	 */
	public boolean isSERunning() {
		// Reporting false lets callers treat sound effects as off.
		return false;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#playSE(byte, int, obvifen.common.math.BVector2f, obvifen.common.math.BVector2f)
	 */
	public void playSE(byte type, int rag, BVector2f center, BVector2f pos) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#playSE(byte, int)
	 */
	public void playSE(byte type, int rag) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setSEEnable(boolean)
	 */
	public void setSEEnable(boolean enable) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setSEBundle(obvifen.common.util.SEBundle)
	 */
	public void setSEBundle(SEBundle audioBundle) {

	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.BAudio#setSEVolume(int)
	 */
	public void setSEVolume(int volume) {

	}

}
