/*
 * Applies queued StageEvents on one dedicated thread. The head field is a sentinel node that also
 * serves as the lock and wait monitor: putStageEvent inserts through addNear and notifies, and run
 * waits until the next event's generation time reaches the clock, unlinks it, and then applies it
 * outside the lock, so producers are not blocked while bodies change. A RuntimeException thrown by
 * one event is printed and the loop continues.
 */
package obvifen.common;

import obvifen.common.event.StageEvent;
import obvifen.common.util.ObvifenClock;

/**
 * StageEventを発生時間の順に処理するスレッドです。
 * 時間の来たイベントをBStageに適用し、リスナーに渡します。
 */
public class EventThread extends Thread {
	/**
	 * Sentinel node; its own times of 0 are never processed, only the events linked after it.
	 */
	private StageEvent head = new StageEvent(0, 0);
	private BStage bstage;
	private StageEventListener listener;
	private boolean goflag = true;

	public EventThread(){
		super("EventThread");
	}

	public void setBStage(BStage bstage){
		this.bstage = bstage;
	}

	public void setStageEventListener(StageEventListener listener){
		this.listener = listener;
	}

	public void putStageEvent(StageEvent se){
		synchronized (head) {
			head.addNear(se);
			head.notify();
		}
	}

	/**
	 * スレッドを停止させます。残っているイベントは処理されません。
	 */
	public void stopThread(){
		synchronized (head) {
			goflag = false;
			head.notify();
		}
	}

	public void run(){
		while(true){
			StageEvent se;
			synchronized (head) {
				try {
					while(true){
						// Checked on every wake-up, so stopThread ends the loop even with events
						// still queued.
						if(!goflag) return;
						se = head.getNext();
						if(se == null){
							head.wait();
							continue;
						}
						// Waits only the remaining time; any put or stop notifies, and the loop
						// then checks the head again, since a newly queued event may now be first.
						long wait = se.getGenerationTime() - ObvifenClock.getCurrenttime();
						if(wait > 0){
							head.wait(wait);
							continue;
						}
						head.removeNext();
						break;
					}
				} catch (InterruptedException e) {
					return;
				}
			}
			try{
				// Runs without the queue lock, so new events can be queued while this one is
				// applied.
				se.getBodyEvent().perform(bstage, this, se.getTargets());
				// The listener is called on this thread, only after perform has finished.
				if(listener != null) listener.stageEventPerformed(se);
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
	}
}
