package obvifen.common.serverinfo;

import java.net.InetSocketAddress;

/**
 * ServerInfoManagerのアドレスです。
 */
public class ServerInfoManagerAddress {
	private String hostname;
	private int port;

	public ServerInfoManagerAddress(String hostname, int port){
		this.hostname = hostname;
		this.port = port;
	}

	/**
	 * @return 登録先のアドレス
	 */
	public InetSocketAddress getInetAddress(){
		return new InetSocketAddress(hostname, port);
	}
}
