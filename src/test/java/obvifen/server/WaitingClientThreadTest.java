/*
 * Checks that stopWaitingClientThread ends a client connection that is still open. A client
 * connects over loopback and receives the protocol version string, and after the stop the test
 * expects its stream to end.
 */
package obvifen.server;

import static org.junit.Assert.assertEquals;

import obvifen.common.DataManager;
import obvifen.common.util.CompressedInputStream;

import java.io.DataInputStream;
import java.io.EOFException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class WaitingClientThreadTest {

    @Test(timeout = 20000)
    public void stopsWhileAClientWaitsForAServer() throws Exception {
        WaitingClientThread wct = new WaitingClientThread("test", 5000, DataManager.getAvailableDataManager(),
                new NullUserDataHolder());
        // startWaitingClientThread listens on every interface; the test listens on loopback only.
        ServerSocket serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // The listening socket is put into the private serverSocket field by reflection, so run
        // uses it without any other setup.
        Field field = WaitingClientThread.class.getDeclaredField("serverSocket");
        field.setAccessible(true);
        field.set(wct, serverSocket);
        wct.start();

        Socket socket = new Socket(serverSocket.getInetAddress(), serverSocket.getLocalPort());
        DataInputStream in = new DataInputStream(new CompressedInputStream(socket.getInputStream(), 32768));
        assertEquals(DataManager.getCurrentProtocolVersion(), in.readUTF());
        wct.stopWaitingClientThread();
        // With the 5-second read timeout, a connection that stays open fails the test with
        // SocketTimeoutException instead of blocking until the 20-second limit.
        socket.setSoTimeout(5000);
        try {
            assertEquals(-1, in.read());
        } catch (EOFException e) {
            // the client's connection was closed
        }
        socket.close();
    }
}
