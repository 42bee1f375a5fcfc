package obvifen.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Queues packets and writes them to the stream on its own thread, flushing only when the queue
 * runs empty.
 */
public class ImplementDataFlusher implements DataFlusher,Runnable{
	private OutputStream out;
	private ArrayList<byte[]> buf = new ArrayList<byte[]>();
	private boolean goflag = false;
	private Thread thread;
	private String name;
	private int priority;
	public ImplementDataFlusher(String name,OutputStream out,int priority){
		this.name = name;
		this.priority = priority;
		this.out = out;
	}
	/**
	 * @param name
	 * @param out
	 */
	public ImplementDataFlusher(String name, OutputStream out) {
		this.name = name;
		this.priority = Thread.NORM_PRIORITY;
		this.out = out;
	}
	/**
	 * @param out
	 */
	public ImplementDataFlusher(OutputStream out) {
		this.priority = Thread.NORM_PRIORITY;
		this.out = out;
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#start()
	 */
	public void start() {
		// Can be started only once; a second call throws.
		if(thread != null) throw new RuntimeException("Alread started");
		thread = new Thread(this);
		if(name!=null){
			thread.setName(name);
		}
		thread.setPriority(priority);
		// goflag is set before the thread runs, so packets sent right after start are queued.
		goflag = true;
		thread.start();
	}

	public boolean isAlive() {
		return thread != null && thread.isAlive();
	}
	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try{
			byte[] bs;
			int n;
			loop:while(true){
				synchronized (buf) {
					n = buf.size();
					if(n == 0){
						if(goflag){
							try {
								buf.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							// After dispose the queue is drained first, and the loop ends only
							// once it is empty.
							break loop;
						}
						continue loop;
					}
					n--;
					bs = buf.remove(0);
				}
				out.write(bs);
				// n counts the packets still queued behind this one, so a burst is flushed once,
				// at its end.
				if(n == 0)out.flush();
			}
		}catch (IOException e) {
			// OK on dispose(). After a write failure later packets are dropped.
			synchronized (buf) {
				goflag = false;
			}
		}
		// A write failure also ends the loop. The stream is then closed and afterStop runs on this
		// thread.
		try {
			out.close();
		} catch (IOException e) {
			// OK, finish
		}
		afterStop();
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#sendPacket(byte[])
	 */
	public void sendPacket(byte[] packet){
		if(packet == null) throw new NullPointerException();
		synchronized (buf) {
			if(goflag){
				buf.add(packet);
				buf.notify();
			}
		}
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#sendPacket(byte[], boolean)
	 */
	public void sendPacket(byte[] packet,boolean flush){
		if(packet == null) throw new NullPointerException();
		synchronized (buf) {
			if(goflag){
				buf.add(packet);
				// Without flush, the packet waits until a later notify wakes the thread.
				if(flush){
					buf.notify();
				}
			}
		}
	}
	/* (非 Javadoc)
	 * @see obvifen.common.util.DataFlusher#dispose()
	 */
	public void dispose() {
		synchronized (buf) {
			goflag = false;
			buf.notify();
		}
	}
	public void afterStop() {
	}
	public void waitForStop() {
		try {
			if(thread != null)thread.join();
		} catch (InterruptedException e) {
			// OK
		}
	}
}
