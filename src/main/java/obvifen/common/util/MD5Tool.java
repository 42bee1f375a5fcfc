package obvifen.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5ハッシュを計算するクラス
 *
 *
 */
public class MD5Tool {

	/**
	 * 計算対象となるバイト列からハッシュ値を計算
	 *
	 * @param arg 計算対象となるバイト列
	 * @return 計算結果として取得されたハッシュ値
	 */
	public static byte[] makeHash(byte [] arg){
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(arg);
		}catch(NoSuchAlgorithmException e){
			// MD5が存在しない場合
			return null;
		}
	}

	/**
	 * 計算対象となるバイト列からハッシュ値を計算
	 *
	 * @param arg 計算対象となるバイト列
	 * @param key 先に計算に加えるバイト列
	 * @return 計算結果として取得されたハッシュ値
	 */
	public static byte[] makeHash(byte [] arg,byte [] key){
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The key is digested before arg, giving the MD5 of key followed by arg.
			md.update(key);
			return md.digest(arg);
		}catch(NoSuchAlgorithmException e){
			// MD5が存在しない場合
			return null;
		}
	}

	/**
	 * 16進数形式の文字列をバイト列に変換
	 *
	 * @param arg 16進数形式の文字列
	 * @return バイト列、文字列の長さが奇数の場合はnull
	 */
	public static byte[] makeBytes(String arg){
		// An odd length returns null. A pair that is not hex throws NumberFormatException.
		if((arg.length()%2)==1){
			return null;
		}
		byte []b = new byte[arg.length()/2];
		for(int i=0;i<b.length;i++){
			// Each pair parses to 0..255 and is cast to a byte, so "ff" becomes -1.
			b[i] = (byte)Integer.parseInt(arg.substring(i*2,i*2+2),16);
		}
		return b;
	}

	/**
	 * ２進数形式のハッシュ値を16進数形式の文字列に変換
	 *
	 * @param arg 変換対象となるバイト列としてのハッシュ値
	 * @return 文字列としてのハッシュ値
	 */
	public static String makeString(byte [] arg){
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<arg.length;i++){
			// Converts the signed byte to 0..255, so -1 becomes 255 ("ff"). Values under 16 get a
			// leading zero, so 10 is "0a".
			int r = arg[i]>=0?arg[i]:256+arg[i];
			if(r<16)buf.append("0");
			buf.append(Integer.toHexString(r));
		}
		return buf.toString();
	}

	/**
	 * 計算対象となる文字列からハッシュ値を計算
	 *
	 * @param arg 計算対象となる文字列
	 * @return 計算結果(=ハッシュ値)を
	 * 2進数から文字列に変換して取得
	 */
	public static String makeHashString(String arg){
		// getBytes uses the platform default charset, so non-ASCII input can hash differently on
		// different platforms.
		return makeString(makeHash(arg.getBytes()));
	}

	/**
	 * テスト
	 * @param args
	 */
	public static void main(String[] args) {
		if(args.length<1)return;
		for(int i=0;i<args.length;i++){
			System.out.println(makeString(makeHash(args[i].getBytes())));
		}
	}
}
