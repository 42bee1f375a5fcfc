/*
 * Static factories that turn DOM elements into BotInfo and ServerInfoManagerAddress. Each first
 * checks the tag name, then reads its attributes, and wraps the NumberFormatException from its
 * numeric attribute in InvalidStructureException, so callers handle one checked exception type.
 */
package obvifen.common;

import obvifen.common.serverinfo.ServerInfoManagerAddress;

import org.w3c.dom.Element;

/**
 * DOMのElementから共通の設定オブジェクトを作成します。
 */
public class XMLConverter {

	/**
	 * BotInfoを表すElementをBotInfoに変換します。Botはニックネームで入るゲストです。
	 *
	 * @param element BotInfoを表すElement
	 * @return BotInfo
	 * @throws InvalidStructureException if invalid structure found
	 */
	public static BotInfo creataBotInfo(Element element) throws InvalidStructureException{
		if (!element.getTagName().equals("BotInfo")){
			throw new InvalidStructureException("this is not BotInfo");
		}
		// The string attributes are not checked; only the numeric attribute can fail here.
		String aiClassName = element.getAttribute("AIClassName");
		String nickname = element.getAttribute("Nickname");
		int fpsLimit;
		try{
			// A non-integer value such as "abc" is rejected; any parsable int, including 0 or a
			// negative number, is accepted as is.
			fpsLimit = Integer.parseInt(element.getAttribute("FpsLimit"));
		}catch(NumberFormatException e){
			throw new InvalidStructureException(e.getMessage());
		}
		// A bot always logs in as a mode-0 guest under its nickname.
		return new BotInfo(aiClassName, new LoginInfo(nickname), fpsLimit);
	}

	/**
	 * ServerInfoManagerAddressを表すElementをServerInfoManagerAddressに変換します。
	 *
	 * @param element ServerInfoManagerAddressを表すElement
	 * @return ServerInfoManagerAddress
	 * @throws InvalidStructureException if invalid structure found
	 */
	public static ServerInfoManagerAddress createServerInfoManagerAddress(Element element) throws InvalidStructureException{
		if (!element.getTagName().equals("ServerInfoManagerAddress")){
			throw new InvalidStructureException("this is not ServerInfoManagerAddress");
		}
		String hostname = element.getAttribute("Hostname");
		int port;
		try{
			// Only the number format is checked; the port's range is not validated here.
			port = Integer.parseInt(element.getAttribute("Port"));
		}catch(NumberFormatException e){
			throw new InvalidStructureException(e.getMessage());
		}
		return new ServerInfoManagerAddress(hostname, port);
	}
}
