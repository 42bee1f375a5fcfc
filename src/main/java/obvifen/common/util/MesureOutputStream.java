/*
 * Counts bytes written through write(int); OutputStream's array writes call write(int) per byte,
 * so they are counted too.
 */
package obvifen.common.util;

import java.io.IOException;
import java.io.OutputStream;

public class MesureOutputStream extends OutputStream {

	private int send = 0;
	private OutputStream out;
	public MesureOutputStream(OutputStream out){
		this.out = out;
	}
	/* (非 Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException {
		synchronized (this) {
			// The count rises before delegating, so a write that throws is still counted.
			send ++;
		}
		out.write(b);
	}
	public void resetSend(){
		synchronized (this) {
			send = 0;
		}
	}
	/**
	 * 送信したバイト数
	 * @return
	 */
	public int getSend(){
		synchronized (this) {
			return send;
		}
	}
	/**
	 * Flush passes straight to the wrapped stream without touching the count.
	 */
	@Override
	public void flush() throws IOException {
		out.flush();
	}
	/* (非 Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	@Override
	public void close() throws IOException {
		out.close();
	}
}
