package obvifen.common.util;

import java.net.URL;
import java.util.HashMap;

/**
 * 識別子ごとの効果音データ
 *
 *
 */
public class SEBundle {
	private HashMap<Byte, byte[]> audioData = new HashMap<Byte, byte[]>();

	/**
	 * PCMファイルか、WAVEファイルを読み込み、識別子に結びつける。
	 *
	 * @param type SEの識別子
	 * @param url 音声ファイル
	 */
	public void put(byte type, URL url){
		audioData.put(type, BSound.loadAudioFile(url));
	}

	/**
	 * @param type SEの識別子
	 * @return 音声データ。ない場合は<code>null</code>
	 */
	public byte[] getAudioData(byte type){
		return audioData.get(type);
	}
}
