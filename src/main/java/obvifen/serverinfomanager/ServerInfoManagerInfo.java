/*
 * Holds the port number and the database connection settings for the server info manager, with
 * dataBaseInfo left null until setDataBaseInfo is called.
 */
package obvifen.serverinfomanager;

import obvifen.server.DataBaseInfo;

/**
 * ServerInfoManagerの設定です。
 */
public class ServerInfoManagerInfo {
	private int port;
	private DataBaseInfo dataBaseInfo = null;

	public int getPort(){
		return port;
	}

	public void setPort(int port){
		this.port = port;
	}

	public DataBaseInfo getDataBaseInfo(){
		return dataBaseInfo;
	}

	public void setDataBaseInfo(DataBaseInfo dataBaseInfo){
		this.dataBaseInfo = dataBaseInfo;
	}
}
