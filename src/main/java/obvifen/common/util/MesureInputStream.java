/*
 * Counts bytes taken through read(); InputStream's array reads call read() per byte, so they are
 * counted too.
 */
package obvifen.common.util;

import java.io.IOException;
import java.io.InputStream;

public class MesureInputStream extends InputStream {

	private int receive = 0;
	private InputStream in;
	public MesureInputStream(InputStream in){
		this.in = in;
	}
	/* (非 Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		synchronized (this) {
			// The count rises before delegating, so an end-of-stream read returning -1 is counted
			// as well.
			receive ++;
		}
		return in.read();
	}
	public void resetReceive(){
		synchronized (this) {
			receive = 0;
		}
	}
	/**
	 * 取得したバイト数
	 * @return
	 */
	public int getReceive(){
		synchronized (this) {
			return receive;
		}
	}
	/* (非 Javadoc)
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		in.close();
	}
}
