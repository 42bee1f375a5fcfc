package obvifen.common.util;

import obvifen.common.math.BVector2f;

/**
 * 効果音とBGMを鳴らすインターフェース
 *
 *
 */
public interface BAudio {
	public BGMBundle getBgmBundle();
	public int getBGMVolume();
	public boolean isBGMEnable();
	public void playBGM();
	public void setBgmBundle(BGMBundle bgmBundle);
	public void setBGMEnable(boolean enable);
	public void setBGMVolume(int volume);
	public void stopBGM();
	public SEBundle getSEBundle();
	public int getSEVolume();
	public boolean isSERunning();
	public void playSE(byte type, int rag, BVector2f center, BVector2f pos);
	public void playSE(byte type, int rag);
	public void setSEEnable(boolean enable);
	public void setSEBundle(SEBundle audioBundle);
	public void setSEVolume(int volume);
}
