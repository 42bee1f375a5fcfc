package obvifen.common.serverinfo;

/**
 * ServerInfoManagerに登録するサーバの情報です。
 */
public class SmallServerInfo {
	private String label = "";
	private String hostName = "";
	private int port;

	public String getLabel(){
		return label;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public String getHostName(){
		return hostName;
	}

	public void setHostName(String hostName){
		this.hostName = hostName;
	}

	public int getPort(){
		return port;
	}

	public void setPort(int port){
		this.port = port;
	}
}
