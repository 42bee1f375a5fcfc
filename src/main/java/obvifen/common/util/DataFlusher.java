package obvifen.common.util;

/**
 * ストリームのデータをflushするためのインターフェース
 *
 *
 */
public interface DataFlusher {
	/**
	 * データの送信を開始する。
	 */
	public void start();

	/**
	 * データの送信が動作中かどうか
	 * @return
	 */
	public boolean isAlive();
	/**
	 * データを送信する。
	 *
	 * @param packet 送信するデータ
	 */
	public void sendPacket(byte[] packet);
	/**
	 * データを送信する。
	 *
	 * @param packet 送信するデータ
	 * @param flush 即座にflushするかどうか。<code>true</code>なら即座にflushする
	 */
	public void sendPacket(byte[] packet,boolean flush);
	/**
	 * データの送信を停止する
	 */
	public void dispose();
	/**
	 * データの送信が停止してからよびだされる。
	 */
	public void afterStop();
	/**
	 * データの送信スレッドが停止するのを待つ
	 */
	public void waitForStop();
}
