/*
 * Checks that uploading a small server record connects to the given address, writes the label and
 * then an empty string with writeUTF, then the port as an int, and closes the connection. It also
 * checks that an upload ends in IOException once the listener is gone.
 */
package obvifen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import obvifen.common.serverinfo.SmallServerInfo;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerInfoUploadTest {

	@Test
	public void uploadReachesTheListener() throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		InetSocketAddress addr = new InetSocketAddress("127.0.0.1", ss.getLocalPort());
		SmallServerInfo info = new SmallServerInfo();
		info.setLabel("ステージ 1");
		info.setPort(20123);
		// The call can return before accept runs, since the connection waits in the listen
		// backlog; the record is then read from the accepted socket.
		DataManager.uploadSmallServerInfo(addr, info, 5000);
		Socket s = ss.accept();
		DataInputStream in = new DataInputStream(s.getInputStream());
		assertEquals("ステージ 1", in.readUTF());
		assertEquals("", in.readUTF());
		assertEquals(20123, in.readInt());
		assertEquals(-1, in.read());
		s.close();
		ss.close();

		// Nobody listens any more: the caller gets the IOException.
		try {
			DataManager.uploadSmallServerInfo(addr, info, 5000);
			fail();
		} catch (IOException ex) {
		}
	}
}
