/*
 * Immutable record of a bot: the AI class name to run, the login it uses and its frame-rate cap,
 * as built by XMLConverter.creataBotInfo.
 */
package obvifen.common;

/**
 * サーバに詰め込むBotの情報です。
 */
public class BotInfo {
	private String aiClassName;
	private LoginInfo loginInfo;
	private int fpsLimit;

	public BotInfo(String aiClassName, LoginInfo loginInfo, int fpsLimit){
		this.aiClassName = aiClassName;
		this.loginInfo = loginInfo;
		this.fpsLimit = fpsLimit;
	}

	public String getAiClassName(){
		return aiClassName;
	}

	public LoginInfo getLoginInfo(){
		return loginInfo;
	}

	public int getFpsLimit(){
		return fpsLimit;
	}
}
