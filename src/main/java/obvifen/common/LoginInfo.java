/*
 * Login data that NetworkThread sends: mode 0 sends the nickname, mode 1 sends id and password,
 * mode 2 sends id, password and nickname. The one-argument constructor makes a mode-0 login with
 * empty id and password.
 */
package obvifen.common;

/**
 * ログインの情報です。
 * <p>
 * ログインモード 0:ゲスト 1:アカウント 2:登録
 */
public class LoginInfo {
	private byte loginMode;
	private String id = "";
	private String password = "";
	private String nickname;

	/**
	 * ゲストとしてログインします。
	 *
	 * @param nickname ニックネーム
	 */
	public LoginInfo(String nickname){
		this.loginMode = 0;
		this.nickname = nickname;
	}

	public LoginInfo(byte loginMode, String id, String password, String nickname){
		this.loginMode = loginMode;
		this.id = id;
		this.password = password;
		this.nickname = nickname;
	}

	public byte getLoginMode(){
		return loginMode;
	}

	public String getId(){
		return id;
	}

	public String getPassword(){
		return password;
	}

	public String getNickname(){
		return nickname;
	}
}
