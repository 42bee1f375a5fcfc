package obvifen.common.util;

import obvifen.common.math.BVector2f;

/**
 * BSoundが再生中の効果音1つ分の情報
 *
 *
 */
public class PlayInfo {
	/** 22050Hz, 16bit, モノラルの1ミリ秒あたりのバイト数 */
	private final static int BYTES_PER_MS = 44;
	byte[] soundData;
	int wroteData = 0;
	float vr;

	/**
	 * @param type SEの識別子
	 * @param rag 飛ばす長さ(ミリ秒)
	 * @param volume 音量(0から1)
	 * @param data 音声データ
	 */
	public PlayInfo(byte type, int rag, float volume, byte[] data){
		soundData = data;
		vr = volume;
		if(rag > 0){
			wroteData = rag * BYTES_PER_MS;
			if(wroteData > data.length) wroteData = data.length;
		}
	}

	/**
	 * 聞く位置からの距離で音量を下げる。
	 *
	 * @param center 聞く位置
	 * @param pos 音の位置
	 */
	public PlayInfo(byte type, int rag, float volume, byte[] data, BVector2f center, BVector2f pos){
		this(type, rag, volume, data);
		float d = BVector2f.getDistance(center, pos) - BSound.WIDTH;
		if(d >= BSound.DISTANCE){
			vr = 0;
		}else if(d > 0){
			vr = volume * (1 - d / BSound.DISTANCE);
		}
	}
}
