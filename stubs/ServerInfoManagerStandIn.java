// Stand-in for the ServerInfoManager (the server list service, another program that is not here).
// It listens on 127.0.0.1 only and reads each upload a server sends every round
// (DataOutputStream: label UTF, host name UTF, port int), printing it.
//   java stubs/ServerInfoManagerStandIn.java [port]      (default port 9411)
// Tests start it with ServerInfoManagerStandIn.start(0) (any free port; the bound port is returned).

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerInfoManagerStandIn {
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 9411);
        System.out.println("ServerInfoManager stand-in listening on 127.0.0.1:" + port);
    }

    /**
     * @return the bound port
     */
    public static int start(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread("ServerInfoManagerStandIn") {
            public void run() {
                while (true) {
                    Socket s;
                    try {
                        s = ss.accept();
                    } catch (IOException e) {
                        return;
                    }
                    try {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        String label = in.readUTF();
                        String hostName = in.readUTF();
                        int serverPort = in.readInt();
                        System.out.println("upload from " + s.getInetAddress().getHostAddress()
                                           + ": label=\"" + label + "\" hostName=\"" + hostName
                                           + "\" port=" + serverPort);
                    } catch (IOException e) {
                        System.out.println("broken upload: " + e);
                    } finally {
                        try {
                            s.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        };
        t.start();
        return ss.getLocalPort();
    }
}
