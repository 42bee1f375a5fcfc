package obvifen.server;

import obvifen.common.DataManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * クライアントからの接続を待ち受けるサーバースレッド
 */
public class WaitingClientThread extends Thread{

    private ObvifenServer server;
    
    private ServerSocket serverSocket;
    private int timeout;
    /** バクタンサービスポート番号 */
    private int port;
    
    private UserDataHolder userDataHolder;
    
    private DataManager dataManager;
    
    /**
     * Constractor
     */
    public WaitingClientThread(String game,int timeout, DataManager dataManager,
            UserDataHolder userDataHolder) {
        super("WaitingClientThread:" + game);
        this.timeout = timeout;
        this.dataManager = dataManager;
        this.userDataHolder = userDataHolder;
    }
    
    /**
     * The thread can be started only once: a second call throws because the socket already exists.
     * The port is bound before the thread starts.
     */
    public synchronized void startWaitingClientThread(int port) throws IOException {
        if (serverSocket != null) {
            throw new RuntimeException();
        }
        serverSocket = new ServerSocket(port);
        start();
    }
    
    /**
     * メインルーチン
     */
    public void run() {
        while (true) {
            Socket socket;
            try {
                // Closing the server socket makes accept fail, and that is how this loop ends.
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            try {
                // This is the read timeout for each client socket, in milliseconds. Zero means
                // reads never time out.
                socket.setSoTimeout(timeout);
                RemoteClient rc = new RemoteClient(dataManager, socket,
                        userDataHolder
                        );
                rc.start();

                // The accept loop blocks here and takes no new connections until setServer
                // supplies a server whose state is not 2, or until the listener is stopped. The
                // client thread is already running meanwhile. wait releases the monitor so that
                // setServer and stopWaitingClientThread can enter.
                synchronized (this) {
                    // wait until a server is set and it is not in state 2
                    while ((server == null
                            || server.getServerState() == 2) && !serverSocket.isClosed()) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (serverSocket.isClosed()) {
                        rc.dispose();
                        return;
                    }
                    server.systemMessage("client connected from "
                            + socket.getInetAddress(), 0);
                    server.joinRemoteClient(rc);
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * サーバーを停止する
     * シャットダウン処理
     */
    public void stopWaitingClientThread() {
        try {
            // The socket must be closed first: that unblocks accept so run can return. Otherwise
            // join would wait forever.
            serverSocket.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            // wakes run if it is waiting for a server
            notify();
        }
        try {
            join();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ObvifenServer getServer() {
        synchronized (this) {
            return server;
        }
    }

    public void setServer(ObvifenServer server) {
        synchronized (this) {
            this.server = server;
            notify();
        }
    }
    
    /**
     * get serverSocket port
     * @return port this thread is listening
     */
    public int getPort(){
        // This works only after startWaitingClientThread has created the socket.
        return serverSocket.getLocalPort();
    }
}
