package obvifen.common;

import java.io.File;

/**
 * 本体とのやり取りのインターフェースです。
 */
public interface BUserInterface {
	/**
	 * @return 作業ディレクトリ
	 */
	public File getWorkDir();

	/**
	 * @param message 利用者に見せるメッセージ
	 */
	public void outputMessage(String message);
}
