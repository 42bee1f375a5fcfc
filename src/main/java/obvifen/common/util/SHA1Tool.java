package obvifen.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1ハッシュを計算するクラス
 */
public class SHA1Tool {

	/**
	 * 計算対象となるバイト列からハッシュ値を計算
	 *
	 * @param arg 計算対象となるバイト列
	 * @return 計算結果として取得されたハッシュ値
	 */
	private static byte[] makeHash(byte [] arg){
		try{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(arg);
		}catch(NoSuchAlgorithmException e){
			// SHA-1が存在しない場合
			return null;
		}
	}

	/**
	 * 計算対象となる文字列からハッシュ値を計算
	 *
	 * @param arg 計算対象となる文字列
	 * @return 40桁の16進数の文字列としてのハッシュ値
	 */
	public static String makeHashString(String arg){
		return MD5Tool.makeString(makeHash(arg.getBytes()));
	}
}
