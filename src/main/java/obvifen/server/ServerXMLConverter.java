/*
 * Turns DOM elements from the server's XML configuration into configuration objects, using only
 * static methods and no shared state. createConfigurationInfo checks the root tag and requires a
 * BStageInfo child, which createBStageInfo builds along with its BotInfo entries through the
 * inherited creataBotInfo. It then takes a DatabaseInfo that is a direct child and reads the UPnP,
 * register and address settings from ServerInfoManager. createServerManagerInfo reads a separate
 * ServerInfoManagerInfo root that needs a numeric Port. Both methods build their database settings
 * with createDatabaseInfo, which rejects missing required attributes.
 */
package obvifen.server;

import obvifen.common.BotInfo;
import obvifen.common.InvalidStructureException;
import obvifen.common.XMLConverter;
import obvifen.serverinfomanager.ServerInfoManagerInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerXMLConverter extends XMLConverter{

    /**
     * Constructor
     */
    public ServerXMLConverter(){

    }

    /**
     *
     * This method converts a Element that represents a ServerConfigurationInfo to a ServerConfigurationInfo
     *
     * @param element a Element that represents a ServerConfigurationInfo
     * @return a ServerConfigurationInfo
     * @throws InvalidStructureException if invalid structure found
     */

    @SuppressWarnings("null")
	public static ServerConfigurationInfo createConfigurationInfo(Element element) throws InvalidStructureException{

        ServerConfigurationInfo sci = new ServerConfigurationInfo();
        
        if (!element.getTagName().equals("ServerConfigurationInfo")){
            throw new InvalidStructureException("this is not ServerConfigurationInfo");
        }
        
        // read bstage info
        NodeList nl = element.getElementsByTagName("BStageInfo");
        // getElementsByTagName searches all descendants, so a BStageInfo at any depth counts. Only
        // the first one in document order is used, and having none aborts the whole parse.
        if (nl.getLength() > 0){
            Element el = (Element)nl.item(0);
            sci.setBStageInfo(createBStageInfo(el));
        }else{
            throw new InvalidStructureException("BStageInfo is not found.");
        }
        
        // read DBInfo, and ignore db info of ServerInfoManagerInfo
        nl = element.getElementsByTagName("DatabaseInfo");
        // The DOM search also returns a DatabaseInfo nested inside ServerInfoManager, so the
        // parent check keeps only a direct child of the root. If no direct child exists, no
        // database info is set and no error is raised.
        for (int i = 0; i < nl.getLength(); i++) {
        	Element el = (Element)nl.item(i);
            if (el.getParentNode() == element){
                sci.setDataBaseInfo(createDatabaseInfo(el));
                break;
            }
        }
        
        // read UPNP
        nl = element.getElementsByTagName("ServerInfoManager");
        // Failures in this block are printed and swallowed, so a bad ServerInfoManager section
        // never stops the already parsed settings from being returned.
        try {
            if (nl.getLength() > 0){
            	Element sim = (Element)nl.item(0);
                String arg = sim.getAttribute("UseUPNP");
                // A missing attribute reads as an empty string, which gives false. The comparison
                // ignores case, so "TRUE" also enables the flag.
                sci.setUseUPNP(arg.toLowerCase().equals("true"));
                arg = sim.getAttribute("Register");
                sci.setRegisterServer(arg.toLowerCase().equals("true"));
                
                // read ServerIM Address info
                NodeList nl2 = element.getElementsByTagName("ServerInfoManagerAddress");
                try {
                    if (nl2.getLength() > 0){
                        Element sima = (Element)nl2.item(0);
                        sci.setServerInfoManagerAddress(createServerInfoManagerAddress(sima));
                    }
            	} catch (Exception e) {
                    e.printStackTrace();
            	}
            }
    	} catch (Exception e) {
            e.printStackTrace();
    	}
        return sci;
    }
    
    /**
     *
     * This method converts a Element that represents a BStageInfo to a BStageInfo
     *
     * @param element a Element that represents a BStageInfo
     * @return a BStageInfo
     * @throws InvalidStructureException if invalid structure found
     */
    public static BStageInfo createBStageInfo(Element element) throws InvalidStructureException{

        if (!element.getTagName().equals("BStageInfo")){
            throw new InvalidStructureException("this is not BStageInfo");
        }
        // Missing attributes come back as empty strings, so bstageClassName, mapFileName, label
        // and loginMessage may be empty here.
        String bstageClassName = element.getAttribute("BStageClassName");
        String mapFileName = element.getAttribute("MapFileName");
        String portStr = element.getAttribute("Port");
        String label = element.getAttribute("Label");
        String loginMessage = element.getAttribute("LoginMessage");
        int port;
        try{
            port = Integer.parseInt(portStr);
        }catch(NumberFormatException e){
            // An absent or non-numeric Port falls back to 9410. For example, an empty string fails
            // parseInt and lands here.
            port = 9410;
        }
        String tmp = element.getAttribute("CheckCheat");
        // Unlike UseUPNP, this check is case-sensitive, so only the exact text "true" enables
        // cheat checking.
        boolean cc = tmp.equals("true");
        BStageInfo bsi = new BStageInfo(bstageClassName, mapFileName, port, label, loginMessage, cc);
        tmp = element.getAttribute("TimeLimit");
        // TimeLimit is given in seconds and stored in milliseconds, so "60" becomes 60000. A blank
        // or non-numeric value leaves the time limit of the new BStageInfo unchanged.
        if (tmp.length() > 0){
            try{
                long timelimit = Long.parseLong(tmp);
                //second -> millisecond
                timelimit = timelimit * 1000;
                bsi.setTimeLimit(timelimit);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        tmp = element.getAttribute("MaxClients");
        if (tmp.length() > 0){
            try{
                int maxClients = Integer.parseInt(tmp);
                bsi.setMaxClients(maxClients);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        // Every BotInfo descendant is appended in document order. Duplicates are kept as separate
        // entries.
        NodeList nl = element.getElementsByTagName("BotInfo");
        for (int i = 0; i < nl.getLength(); i++) {
        	Element botInfoElement = (Element)nl.item(i);
            BotInfo bi = creataBotInfo(botInfoElement);
            bsi.getBotInfos().add(bi);
        }
        return bsi;
    }

    /**
     *
     * This method converts a Element that represents a DataBaseInfo to a DataBaseInfo
     *
     * @param element a Element that represents a DataBaseInfo
     * @return a DataBaseInfo
     * @throws InvalidStructureException if invalid structure found
     */
    public static DataBaseInfo createDatabaseInfo(Element element) throws InvalidStructureException{
        if (!element.getTagName().equals("DatabaseInfo")){
            throw new InvalidStructureException("this is not DatabaseInfo");
        }
        String driver = element.getAttribute("Driver");
        String program = element.getAttribute("DBProgram");
        String user = element.getAttribute("User");
        String password = element.getAttribute("Password");
        String hostname = element.getAttribute("Hostname");
        String database = element.getAttribute("Database");
        String charset = element.getAttribute("CharacterEncoding");
        String table_prefix = element.getAttribute("TablePrefix");
        // CharacterEncoding is the only attribute that is not required, so charset may be passed
        // on empty.
        if (driver.length() == 0){
            throw new InvalidStructureException("Driver not found.");
        }
        if (program.length() == 0){
            throw new InvalidStructureException("DBProgram not found.");
        }
        if (user.length() == 0){
            throw new InvalidStructureException("User not found.");
        }
        if (password.length() == 0){
            throw new InvalidStructureException("Password not found.");
        }
        if (hostname.length() == 0){
            throw new InvalidStructureException("Hostname not found.");
        }
        if (database.length() == 0){
            throw new InvalidStructureException("Database not found.");
        }
        if (table_prefix.length() == 0){
            throw new InvalidStructureException("TablePrefix not found.");
        }
        return new DataBaseInfo(driver, program, user, password, hostname, database, charset, table_prefix);
    }
    
    /**
     * Builds a ServerInfoManagerInfo from its root element. Unlike createBStageInfo, a missing or
     * non-numeric Port is an error here rather than a reason to use a default.
     */
    public static ServerInfoManagerInfo createServerManagerInfo(Element documentElement)throws InvalidStructureException{
        ServerInfoManagerInfo simi = new ServerInfoManagerInfo();
        
        if (!documentElement.getTagName().equals("ServerInfoManagerInfo")){
            throw new InvalidStructureException("this is not ServerInfoManagerInfo");
        }
        
        String portStr = documentElement.getAttribute("Port");
        int port;
        try{
            port = Integer.parseInt(portStr);
        }catch(NumberFormatException e){
            // The NumberFormatException is rethrown as the checked structure error so that callers
            // handle a single exception type.
            throw new InvalidStructureException(e.getMessage());
        }
        simi.setPort(port);
        // read DBInfo, and ignore db info of ServerConfigurationInfo
        NodeList nl = documentElement.getElementsByTagName("DatabaseInfo");
        for (int i = 0; i < nl.getLength(); i++) {
        	Element el = (Element)nl.item(i);
            // The same direct-child rule as in createConfigurationInfo applies here. A missing
            // DatabaseInfo leaves the database info unset.
            if (el.getParentNode() == documentElement){
                simi.setDataBaseInfo(createDatabaseInfo(el));
                break;
            }
        }
        return simi;
    }
}
