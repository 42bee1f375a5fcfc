/*
 * Holds the settings for one stage, including its class name, map file, port, label, login message
 * and cheat checking. The constructor fills these from its arguments. The timeout, time limit and
 * client cap keep their defaults until a setter changes them. Bot entries are added through the
 * list that getBotInfos returns.
 */
package obvifen.server;

import obvifen.common.BotInfo;

import java.util.LinkedList;
import java.util.List;

public class BStageInfo {
    private String bstageClassName;
    private String mapFileName;
    private int port;
    /**
     * Both start as empty strings, but the constructor overwrites them with its arguments, which
     * may be null.
     */
    private String label = "";
    private String loginMessage = "";
    /**
     * The default of 600000 applies unless setTimeout is called, because the constructor has no
     * timeout argument.
     */
    private int timeout = 600000;
    /**
     * Written as 15 minutes times 60 times 1000, which gives 900000.
     */
    private long timeLimit = 15 * 60 * 1000;
    /**
     * Allows 16 clients unless setMaxClients changes it.
     */
    private int maxClients = 16;
    private boolean checkCheat = false;
    /**
     * Starts empty. There is no setter for this list, so callers add bots to it directly.
     */
    private List<BotInfo> botInfos = new LinkedList<BotInfo>();
    
    public BStageInfo(String bstageClassName, String mapFileName, int port, String label, String loginMessage, boolean checkCheat) {
        this.bstageClassName = bstageClassName;
        this.mapFileName = mapFileName;
        this.port = port;
        this.label = label;
        this.loginMessage = loginMessage;
        this.checkCheat = checkCheat;
    }
    
    public String getBstageClassName() {
        return this.bstageClassName;
    }
    
    public String getMapFileName() {
        return this.mapFileName;
    }
    
    public int getPort() {
        return this.port;
    }
    
    public String getLoginMessage() {
        return this.loginMessage;
    }
    
    public int getTimeout() {
        return this.timeout;
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public boolean isCheckCheat() {
        return checkCheat;
    }
    
    public long getTimeLimit() {
        return timeLimit;
    }
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }
    
    public int getMaxClients() {
        return maxClients;
    }
    public void setMaxClients(int maxClients) {
        this.maxClients = maxClients;
    }
    
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    
    public void setBstageClassName(String bstageClassName) {
        this.bstageClassName = bstageClassName;
    }
    
    public void setCheckCheat(boolean checkCheat) {
        this.checkCheat = checkCheat;
    }
    
    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
    }
    
    public void setMapFileName(String mapFileName) {
        this.mapFileName = mapFileName;
    }
    
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the field itself, so additions made by the caller change this BStageInfo.
     */
    public List<BotInfo> getBotInfos() {
        return botInfos;
    }
}
