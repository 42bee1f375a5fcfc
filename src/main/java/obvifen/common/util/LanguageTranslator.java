package obvifen.common.util;

import java.util.TreeMap;

/**
 * 言語をあらわすクラス
 * 
 * translator.setValue("TEST", "This is <arg0>"); String[] option = new
 * String[1]; option[0] = "Test"; translator.translate("TEST",option); =>
 * "This is Test"
 * 
 * 
 */
public class LanguageTranslator {
	private TreeMap<String, String> phrases = new TreeMap<String, String>();

	/**
	 * 言語セットのキーを取得する
	 * 
	 * @return キーのリスト
	 */
	public String[] getKeys() {
		// Keys come out in sorted order because phrases is a TreeMap.
		Object[] objs = phrases.keySet().toArray();
		String[] keys = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			keys[i] = (String) objs[i];
		}
		return keys;
	}

	/**
	 * キーに対する値を取得する
	 * 
	 * @param key キー
	 * @return 値、なければnull
	 */
	public String getValue(String key) {
		return phrases.get(key);
	}

	/**
	 * キーに対する値を設定する
	 * 
	 * @param key キー
	 * @param value 値
	 */
	public void setValue(String key, String value) {
		phrases.put(key, value);
	}

	public String translate(String key) {
		return translate(key, null);
	}

	/**
	 * 指定したキーに対する内容を返す。<br>
	 * キーが見つからない場合はkey[:arg1,arg2..]を返す
	 * 
	 * @param key
	 * @param opt 置換する文字列, nullも可
	 * @return
	 */
	public String translate(String key, String[] opt) {
		String[] args = opt;
		if (args == null) {
			args = new String[0];
		}
		String phrase = phrases.get(key);
		if (phrase != null) {
			// Placeholders are <arg0>, <arg1>, ... by position. A null argument makes
			// String.replace throw.
			for (int i = 0; i < args.length; i++) {
				phrase = phrase.replace("<arg" + i + ">", args[i]);
			}
			return phrase;
		}
		// For an unknown key, "TEST" with args "a" and "b" gives "TEST:a,b", and with no args just
		// "TEST".
		StringBuffer buf = new StringBuffer(key);
		if (args.length > 0) {
			buf.append(":");
			for (int i = 0; i < args.length; i++) {
				buf.append(args[i]);
				if ((i + 1) < args.length) {
					buf.append(",");
				}

			}
		}
		return buf.toString();
	}
}
