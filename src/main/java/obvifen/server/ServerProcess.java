/*
 * Hosts one stage as its own thread. main reads an XML configuration, picks a database-backed or
 * empty user store and the console as user interface, then configures, initializes and starts the
 * process. init resolves the map URL and starts the WaitingClientThread on the stage's port, and
 * must come before start. run creates a direct RemoteClient for each configured bot, optionally
 * maps a UPnP port, and then in each round may register the address, builds an ObvifenServer,
 * joins the clients still connected, points the waiting thread at it and starts it. stopServer
 * ends the loop from another thread and waits for run's cleanup.
 */
package obvifen.server;

import obvifen.common.BUserInterface;
import obvifen.common.BotInfo;
import obvifen.common.DataManager;
import obvifen.common.GameOption;
import obvifen.common.ai.AIInterface;
import obvifen.common.serverinfo.ServerInfoManagerAddress;
import obvifen.common.serverinfo.SmallServerInfo;
import obvifen.server.util.NetworkTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs one stage. init starts the client listener. run adds the bots and then creates a new
 * ObvifenServer for each game until stopped, registering the address again each round.
 */
public class ServerProcess extends Thread {
    /**
     * The current round's server, read by stopServer from another thread.
     */
    private ObvifenServer server;
    private UserDataHolder userDataHolder;
    private DataManager dataManager;
    private URL mapFileURL;
    /**
     * Set by init, cleared by stopServer and checked by the loop in run; volatile so the change is
     * seen across threads.
     */
    private volatile boolean goflag = false;
    private WaitingClientThread waitingClientThread;
    private BUserInterface userInterface;
    private ServerInfoManagerAddress serverInfoManagerAddress = null;
    private BStageInfo bstageInfo;
    /**
     * Both flags are read by run, so they must be set before start.
     */
    private boolean registerServer = false;
    private boolean useUPNP = false;
    private NetworkTool networkTool;

    public ServerProcess(BUserInterface userInterface,NetworkTool networkTool) {
        this.userInterface = userInterface;
        this.networkTool = networkTool;
    }

    public ServerInfoManagerAddress getServerInfoManagerAddress() {
        return serverInfoManagerAddress;
    }

    public void setServerInfoManagerAddress(ServerInfoManagerAddress
                                            serverInfoManagerAddress) {
        this.serverInfoManagerAddress = serverInfoManagerAddress;
    }

  /**
   * The map name is tried first as a file, then as a class path resource; if neither exists a
   * RuntimeException is thrown.
   */
  public void init(BStageInfo bstageInfo, UserDataHolder udh) throws
      IOException {
    URL mapFileURL;
    File mapFile = new File(bstageInfo.getMapFileName());
    if (mapFile.exists()) {
      mapFileURL = mapFile.toURL();
    }
    else {
      mapFileURL = getClass().getClassLoader().getResource(bstageInfo.
          getMapFileName());
    }

    if (mapFileURL == null) {
      throw new RuntimeException("map file not found.");
    }
    init(bstageInfo, mapFileURL, udh);
  }

    /**
     * Sets goflag, which run requires, and starts listening on the stage port with the stage's
     * timeout.
     */
    public void init(BStageInfo bstageInfo, URL mapFileURL, UserDataHolder udh)
        throws IOException {

        this.bstageInfo = bstageInfo;
      userDataHolder = udh;

      dataManager = DataManager.getAvailableDataManager();
      this.mapFileURL = mapFileURL;

      setName("ServerProcess:" + bstageInfo.getBstageClassName());

      goflag = true;
      waitingClientThread = new WaitingClientThread(bstageInfo.
          getBstageClassName(), bstageInfo.getTimeout(), dataManager, userDataHolder);
      waitingClientThread.startWaitingClientThread(bstageInfo.getPort());
    }

    public void run() {

        if (!goflag) {
            throw new RuntimeException("Not initiarized.");
        }
        super.run();

        //- Botをサーバーに詰め込む

    BotInfo[] bis = bstageInfo.getBotInfos().toArray(
          new BotInfo[bstageInfo.getBotInfos().size()]);
        RemoteClient[] rcs = new RemoteClient[bis.length];
        // Each bot gets its own GameOption with its FPS limit and AI enabled; if the AI class
        // cannot be loaded the error is only reported and the bot is still created without an AI.
        for(int i=0; i < bis.length; i++){
            BotInfo bi = bis[i];
            GameOption gameOption = new GameOption();
            gameOption.setFpsLimit(bi.getFpsLimit());
            gameOption.setWorkAI(true);
            try{
                Class aiClass = Class.forName(bi.getAiClassName());
                AIInterface aii = (AIInterface)aiClass.newInstance();
                gameOption.setAiInterface(aii);
            }catch(Exception e){
                userInterface.outputMessage("error : " + e);
            }

            // The bot's reader thread starts now and later waits for a server to be handed over by
            // joinRemoteClient.
            RemoteClient rc = new RemoteClient(dataManager, gameOption,
                                               bi.getLoginInfo(), userDataHolder);
            rc.start();
            rcs[i] = rc;
        }

        //- 登録用のサーバ情報を作成
        SmallServerInfo ssi = new SmallServerInfo();
        ssi.setLabel(bstageInfo.getLabel());
        // The host name is left empty; the port is the listener's unless a UPnP mapping returns a
        // nonzero external port.
        ssi.setHostName("");
        ssi.setPort(getPort());

    if(useUPNP && networkTool.isSupportUPNP()){
      int port = networkTool.addPortMapping(getPort(), userInterface);
      if(port != 0){
        ssi.setPort(port);
      }
    }


        String noteMessage = null;
        boolean firstTime = true;
    while (goflag) {
      // The registration time is subtracted from a 5000 ms round period: an upload taking 1200 ms
      // leaves a 3800 ms sleep. The first round skips the sleep, and a failed upload is only
      // reported.
      long sleep = System.currentTimeMillis();
      if (registerServer) {
        try {
            DataManager.uploadSmallServerInfo(serverInfoManagerAddress.
              getInetAddress(), ssi, 5000);
          userInterface.outputMessage(
                          "Server address is registered to ServerInfoManager.");
        }
        catch (IOException ex) {
          userInterface.outputMessage("Registering server address is failed : " +
              ex.getMessage());
          ex.printStackTrace();
        }
      }
      sleep = System.currentTimeMillis() - sleep;
      sleep = 5000L - sleep;
      if (!(firstTime) && sleep > 0) {
        try {
          Thread.sleep(sleep);
        }
        catch (InterruptedException ex1) {
          ex1.printStackTrace();
        }
      }
      firstTime = false;
      // Rechecked after the sleep so a stopServer during the pause does not start another round.
      if (!goflag) {
        break;
      }
      System.gc();
      try {
        server = new ObvifenServer(bstageInfo, mapFileURL, dataManager,
                                   userDataHolder, userInterface);
        if(noteMessage != null){
          server.setNoteMessage(noteMessage);
        }

        // Bots already disconnected are not joined again.
        for(int i = 0; i < rcs.length; i ++){
          if(rcs[i].getRemoteClientState() != RemoteClient.
             STATE_DISCONNECTED){
            server.joinRemoteClient(rcs[i]);
          }
        }

        // New connections from the waiting thread go to this round's server.
        waitingClientThread.setServer(server);
        server.startServer();

        // The next round joins the clients this server returns, not only the original bots, and
        // keeps its note message.
        rcs = server.getRemoteClients();
        noteMessage = server.getNoteMessage();

      }
      catch (IOException ex) {
        // A failure to build or start a server ends the loop and goes straight to cleanup.
        userInterface.outputMessage("error : " + ex.getMessage());
        ex.printStackTrace();
        break;
      }
    }


    // The port stored in ssi is the mapped one when a mapping succeeded, so that is the one
    // removed.
    if(useUPNP && networkTool.isSupportUPNP()){
      networkTool.deletePortMapping(ssi.getPort(),userInterface);
    }

        //- WatingClientThreadをやめさせる。これで終了。
        waitingClientThread.stopWaitingClientThread();
    }


    /**
     * goflag is cleared first so no new round starts, then the current game is ended, then join
     * waits for run's cleanup; called from the process thread itself, join would wait forever.
     */
    public void stopServer(){
        goflag = false;
        if(server != null){
            server.putGameSetEvent();
        }
        try{
            this.join();
        }catch(InterruptedException ex){}
    }

    /**
     * Valid only after init has created the waiting thread.
     */
    public int getPort(){
        return waitingClientThread.getPort();
    }

  public boolean isRegisterServer() {
    return registerServer;
  }

  public void setRegisterServer(boolean registerServer) {
    this.registerServer = registerServer;
  }

  public boolean isUseUPNP() {
    return useUPNP;
  }

  public void setUseUPNP(boolean useUPNP) {
    this.useUPNP = useUPNP;
  }

    /**
     * Starts the server from a configuration file (or a class path resource of that name).
     * Ctrl+C stops it.
     */
    public static void main(String[] args) throws Exception {
        // Exits with 2 on a missing argument and 1 when the configuration or the user store cannot
        // be loaded.
        if (args.length < 1) {
            System.out.println("usage: ServerProcess <configuration xml>");
            System.exit(2);
        }
        File file = new File(args[0]);
        // Same lookup order as init uses for the map file.
        URL url = file.exists() ? file.toURI().toURL()
                : ServerProcess.class.getClassLoader().getResource(args[0]);
        if (url == null) {
            System.out.println("configuration not found: " + args[0]);
            System.exit(1);
        }
        InputStream in = url.openStream();
        ServerConfigurationInfo sci = ServerXMLConverter.createConfigurationInfo(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        in.close();

        UserDataHolder udh;
        // Without database settings the user store is a NullUserDataHolder.
        if (sci.getDataBaseInfo() != null) {
            udh = new DBUserDataHolder(sci.getDataBaseInfo());
        } else {
            udh = new NullUserDataHolder();
        }
        if (!udh.initialize()) {
            System.out.println("the database cannot be initialized.");
            System.exit(1);
        }

        // Console interface: messages go to standard output and the working directory is the
        // current one.
        BUserInterface ui = new BUserInterface() {
            public File getWorkDir() {
                return new File(".");
            }

            public void outputMessage(String message) {
                System.out.println(message);
            }
        };
        final ServerProcess sp = new ServerProcess(ui, new NetworkTool());
        sp.setRegisterServer(sci.isRegisterServer());
        sp.setUseUPNP(sci.isUseUPNP());
        sp.setServerInfoManagerAddress(sci.getServerInfoManagerAddress());
        sp.init(sci.getBStageInfo(), udh);
        // The hook calls stopServer, so the JVM waits for run to remove the port mapping and stop
        // the waiting thread before exiting.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                sp.stopServer();
            }
        });
        sp.start();
        // getPort reads the waiting thread created in init, so the port is known as soon as start
        // returns.
        ui.outputMessage("Server started on port " + sp.getPort() + ".");
    }
}
