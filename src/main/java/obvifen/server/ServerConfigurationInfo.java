package obvifen.server;

import obvifen.common.serverinfo.ServerInfoManagerAddress;

/**
 * The server's configuration: the stage, the database (null for none) and the registration
 * settings.
 */
public class ServerConfigurationInfo {
    private BStageInfo bstageInfo;
    private DataBaseInfo dataBaseInfo = null;
    private boolean useUPNP = false;
    private boolean registerServer = false;
    private ServerInfoManagerAddress serverInfoManagerAddress = null;

    public BStageInfo getBStageInfo() {
        return this.bstageInfo;
    }

    public void setBStageInfo(BStageInfo bstageInfo) {
        this.bstageInfo = bstageInfo;
    }

    public DataBaseInfo getDataBaseInfo() {
        return this.dataBaseInfo;
    }

    public void setDataBaseInfo(DataBaseInfo dataBaseInfo) {
        this.dataBaseInfo = dataBaseInfo;
    }

    public boolean isUseUPNP() {
        return this.useUPNP;
    }

    public void setUseUPNP(boolean useUPNP) {
        this.useUPNP = useUPNP;
    }

    public boolean isRegisterServer() {
        return this.registerServer;
    }

    public void setRegisterServer(boolean registerServer) {
        this.registerServer = registerServer;
    }

    public ServerInfoManagerAddress getServerInfoManagerAddress() {
        return this.serverInfoManagerAddress;
    }

    public void setServerInfoManagerAddress(ServerInfoManagerAddress serverInfoManagerAddress) {
        this.serverInfoManagerAddress = serverInfoManagerAddress;
    }
}
