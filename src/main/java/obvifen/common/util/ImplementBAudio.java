package obvifen.common.util;

import obvifen.common.math.BVector2f;

/**
 * Forwards BGM calls to a BBGM and sound effect calls to a BSound with 20 lines. Creating it opens
 * those 20 lines and starts the sound thread, while BGM stays disabled until setBGMEnable(true).
 */
public class ImplementBAudio implements BAudio {
	private BSound bsound = new BSound(20);
	private BBGM bbgm = new BBGM();
	/**
	 * @return
	 * @see obvifen.common.util.BBGM#getBgmBundle()
	 */
	public BGMBundle getBgmBundle() {
		return bbgm.getBgmBundle();
	}
	/**
	 * @return
	 * @see obvifen.common.util.BBGM#getVolume()
	 */
	public int getBGMVolume() {
		return bbgm.getVolume();
	}
	/**
	 * @return
	 * @see obvifen.common.util.BBGM#isEnable()
	 */
	public boolean isBGMEnable() {
		return bbgm.isEnable();
	}
	/**
	 *
	 * @see obvifen.common.util.BBGM#play()
	 */
	public void playBGM() {
		bbgm.play();
	}
	/**
	 * @param bgmBundle
	 * @see obvifen.common.util.BBGM#setBgmBundle(obvifen.common.util.BGMBundle)
	 */
	public void setBgmBundle(BGMBundle bgmBundle) {
		bbgm.setBgmBundle(bgmBundle);
	}
	/**
	 * @param enable
	 * @see obvifen.common.util.BBGM#setEnable(boolean)
	 */
	public void setBGMEnable(boolean enable) {
		// Disabling closes only the sequencer; the synthesizer stays open.
		bbgm.setEnable(enable);
	}
	/**
	 * @param volume
	 * @see obvifen.common.util.BBGM#setVolume(int)
	 */
	public void setBGMVolume(int volume) {
		bbgm.setVolume(volume);
	}
	/**
	 *
	 * @see obvifen.common.util.BBGM#stop()
	 */
	public void stopBGM() {
		bbgm.stop();
	}
	/**
	 * @return
	 * @see obvifen.common.util.BSound#getSEBundle()
	 */
	public SEBundle getSEBundle() {
		return bsound.getSEBundle();
	}
	/**
	 * @return
	 * @see obvifen.common.util.BSound#getVolume()
	 */
	public int getSEVolume() {
		return bsound.getVolume();
	}
	/**
	 * @return
	 * @see obvifen.common.util.BSound#isRunning()
	 */
	public boolean isSERunning() {
		return bsound.isRunning();
	}
	/**
	 * @param type
	 * @param rag
	 * @param center
	 * @param pos
	 * @see obvifen.common.util.BSound#play(byte, int, obvifen.common.math.BVector2f, obvifen.common.math.BVector2f)
	 */
	public void playSE(byte type, int rag, BVector2f center, BVector2f pos) {
		bsound.play(type, rag, center, pos);
	}
	/**
	 * @param type
	 * @param rag
	 * @see obvifen.common.util.BSound#play(byte, int)
	 */
	public void playSE(byte type, int rag) {
		bsound.play(type, rag);
	}
	/**
	 * @param enable
	 * @see obvifen.common.util.BSound#setEnable(boolean)
	 */
	public void setSEEnable(boolean enable) {
		// Enabling again closes and reopens all lines and restarts the sound thread.
		bsound.setEnable(enable);
	}
	/**
	 * @param audioBundle
	 * @see obvifen.common.util.BSound#setSEBundle(obvifen.common.util.SEBundle)
	 */
	public void setSEBundle(SEBundle audioBundle) {
		bsound.setSEBundle(audioBundle);
	}
	/**
	 * @param volume
	 * @see obvifen.common.util.BSound#setVolume(int)
	 */
	public void setSEVolume(int volume) {
		bsound.setVolume(volume);
	}
}
