package obvifen.common.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each packet directly on the caller's thread, with no queue. start and waitForStop do
 * nothing, and afterStop is never called here.
 */
public class NullDataFlusher implements DataFlusher {

	private OutputStream out;
	private boolean goflag = false;
	/**
	 * @param out パケットを出力する出力ストリーム
	 */
	public NullDataFlusher(OutputStream out) {
		this.out = out;
		// Counts as alive from construction until dispose.
		goflag = true;
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#afterStop()
	 */
	public void afterStop() {

	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#dispose()
	 */
	public void dispose() {
		goflag = false;
		try {
			out.close();
		} catch (IOException e) {}
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#isAlive()
	 */
	public boolean isAlive() {
		return goflag;
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#sendPacket(byte[], boolean)
	 */
	public void sendPacket(byte[] packet, boolean flush) {
		try {
			out.write(packet);
			if(flush) out.flush();
		} catch (IOException e) {
			// Any write or flush failure disposes, which closes the stream.
			dispose();
		}
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#sendPacket(byte[])
	 */
	public void sendPacket(byte[] packet) {
		try {
			out.write(packet);
			out.flush();
		} catch (IOException e) {
			dispose();
		}
	}

	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#start()
	 */
	public void start() {
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#waitForStop()
	 */
	public void waitForStop() {
	}
}
