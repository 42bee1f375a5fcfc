/*
 * Runs the client side of a session on its own thread. It reads a greeting string, sends the
 * login, and reads one byte: 1 and 2 end the session as failed logins, and any other value is
 * taken as the first event id. Each packet becomes a StageEvent stamped with the local receive
 * time and queued on an EventThread, which applies it to a local BStage and calls back
 * stageEventPerformed here; a restart packet instead replaces the stage, id map and EventThread.
 * An optional AI thread polls that stage at the fps limit and sends move and action events over
 * the same stream, so every write locks on out. Any IOException ends the session, and a
 * DisconnectEvent is then sent to the listener.
 */
package obvifen.common;

import obvifen.common.ai.AIInterface;
import obvifen.common.ai.AIOutput;
import obvifen.common.ai.BStageInfoForAI;
import obvifen.common.ai.BodyInfoForAI;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyClientIDEvent;
import obvifen.common.event.BodyEvent;
import obvifen.common.event.BodyMessageEvent;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyStageMessageEvent;
import obvifen.common.event.DisconnectEvent;
import obvifen.common.event.GameRestartEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.common.util.ObvifenClock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * クライアント側の通信です。ログインし、サーバのイベントからステージの複製を保ちます。
 * AIが設定されていれば、AIの出力をサーバへ送ります。
 */
public class NetworkThread implements Runnable, StageEventListener {
	private BUserInterface userInterface;
	private GameOption gameOption;
	private DataManager dataManager = DataManager.getAvailableDataManager();
	private DataInputStream in;
	private DataOutputStream out;
	private LoginInfo loginInfo;
	private StageEventListener listener;
	/**
	 * Set by startSession and cleared when the session ends; the AI loop stops at its next tick.
	 */
	private boolean goflag = false;

	private BStage bstage;
	private EventThread eventThread;
	/**
	 * Id-to-body map used only for decoding packets, separate from the stage's own map; add events
	 * register bodies here so later packets can resolve their targets.
	 */
	private HashMap<Integer, Body> bodys;
	/**
	 * Stays -1 until a BodyClientIDEvent is applied; the AI skips every tick while the stage has
	 * no body with this id.
	 */
	private int clientID = -1;

	public NetworkThread(BUserInterface userInterface, GameOption gameOption){
		this.userInterface = userInterface;
		this.gameOption = gameOption;
	}

	/**
	 * 処理されたイベントと、終わりのDisconnectEventを受け取るリスナーを設定します。
	 */
	public void setStageEventListener(StageEventListener listener){
		this.listener = listener;
	}

	public void startSession(InputStream in, OutputStream out, LoginInfo loginInfo){
		this.in = new DataInputStream(in);
		this.out = new DataOutputStream(out);
		this.loginInfo = loginInfo;
		goflag = true;
		new Thread(this, "NetworkThread").start();
	}

	private synchronized BStage getBStage(){
		return bstage;
	}

	public void run(){
		try{
			// The server's greeting string is read and discarded.
			in.readUTF();
			synchronized (out) {
				// Login message: a leading 0 byte, the mode byte, then the strings that the mode
				// requires.
				out.writeByte(0);
				out.writeByte(loginInfo.getLoginMode());
				if(loginInfo.getLoginMode() == 0){
					out.writeUTF(loginInfo.getNickname());
				}else{
					out.writeUTF(loginInfo.getId());
					out.writeUTF(loginInfo.getPassword());
					if(loginInfo.getLoginMode() == 2) out.writeUTF(loginInfo.getNickname());
				}
				out.flush();
			}
			byte eventID = in.readByte();
			if(eventID == 1 || eventID == 2){
				userInterface.outputMessage(eventID == 1 ? "Login failed: authentication." : "Login failed: rejected.");
				return;
			}
			// The stage exists before the AI thread starts, so the AI never sees a null stage.
			newStage();
			if(gameOption.isWorkAI() && gameOption.getAiInterface() != null){
				new Thread("NetworkThread AI"){
					public void run(){
						runAI();
					}
				}.start();
			}
			while(true){
				StageEvent se = dataManager.readPacket(eventID, in, bodys);
				// Replaces the server's generation time with the local receive time, so
				// EventThread applies the event as soon as it reaches it.
				se.setGenerationTime(ObvifenClock.getCurrenttime());
				// A restart is handled on this thread: the old EventThread stops and drops its
				// queue, a fresh stage is built, and the restart is sent back to the server; the
				// listener gets the event directly, since no EventThread applies it.
				if(se.getBodyEvent() instanceof GameRestartEvent){
					synchronized (this) {
						eventThread.stopThread();
						newStage();
					}
					send(new GameRestartEvent());
					if(listener != null) listener.stageEventPerformed(se);
				}else{
					eventThread.putStageEvent(se);
				}
				// At end of stream readByte throws EOFException, an IOException, which ends the
				// session.
				eventID = in.readByte();
			}
		}catch(IOException e){
			// end of the session
		}finally{
			// Runs on every exit, including a failed login: stops the AI loop and the event
			// thread, closes the output, and reports the disconnect.
			goflag = false;
			synchronized (this) {
				if(eventThread != null) eventThread.stopThread();
			}
			try{
				out.close();
			}catch(IOException e){
			}
			if(listener != null){
				long now = ObvifenClock.getCurrenttime();
				// A synthetic event with no targets, timed now.
				listener.stageEventPerformed(new StageEvent(new Body[]{}, new DisconnectEvent(), now, now));
			}
		}
	}

	/**
	 * Called without the lock at login and under this object's lock on restart; the AI thread
	 * reads bstage and clientID under that same lock.
	 */
	private void newStage(){
		bstage = new BStage();
		bodys = new HashMap<Integer, Body>();
		clientID = -1;
		eventThread = new EventThread();
		eventThread.setBStage(bstage);
		// This object is the EventThread's listener, so client-id and message events pass through
		// stageEventPerformed before reaching the outer listener.
		eventThread.setStageEventListener(this);
		eventThread.start();
	}

	public void stageEventPerformed(StageEvent se){
		BodyEvent be = se.getBodyEvent();
		if(be instanceof BodyClientIDEvent){
			synchronized (this) {
				// Locked so the AI thread reads clientID together with the matching stage.
				clientID = ((BodyClientIDEvent)be).getId();
			}
		}else if(be instanceof BodyMessageEvent){
			userInterface.outputMessage(((BodyMessageEvent)be).getMessage());
		}else if(be instanceof BodyStageMessageEvent){
			BodyStageMessageEvent bsme = (BodyStageMessageEvent)be;
			// Type 0 carries a map file name to load; any other type is shown to the user.
			if(bsme.getType() == 0){
				loadMap(bsme.getMessage());
			}else{
				userInterface.outputMessage(bsme.getMessage());
			}
		}
		if(listener != null) listener.stageEventPerformed(se);
	}

	private void loadMap(String mapFileName){
		try{
			File file = new File(mapFileName);
			// Looks for a file path first, then a class-path resource of the same name.
			URL url = file.exists() ? file.toURI().toURL() : getClass().getClassLoader().getResource(mapFileName);
			if(url == null) throw new IOException("map file not found: " + mapFileName);
			// Goes through the synchronized getter because a restart can replace the stage.
			getBStage().loadMap(url);
		}catch(IOException e){
			userInterface.outputMessage(e.getMessage());
		}
	}

	private void send(BodyEvent be) throws IOException{
		// Locks the same object as the login write and the AI thread, so messages from different
		// threads never interleave.
		synchronized (out) {
			dataManager.writeBodyEvent(out, be);
			out.flush();
		}
	}

	private void runAI(){
		AIInterface ai = gameOption.getAiInterface();
		ai.setUserInterface(userInterface);
		// fps 30 gives 33 ms; the max with 1 avoids dividing by zero when the limit is 0 or
		// negative.
		long interval = 1000 / Math.max(1, gameOption.getFpsLimit());
		long last = ObvifenClock.getCurrenttime();
		// An interrupt or a write failure ends the AI loop without any report.
		try{
			while(goflag){
				Thread.sleep(interval);
				long now = ObvifenClock.getCurrenttime();
				// Uses the seconds actually elapsed, including any oversleep, not the nominal
				// interval.
				float deltatime = (now - last) / 1000.0f;
				last = now;
				BStage stage;
				Body body;
				// Takes the stage and the body in one locked step, so they always come from the
				// same stage even if a restart happens.
				synchronized (this) {
					stage = bstage;
					body = stage.getBody(clientID);
				}
				if(body == null) continue;
				ai.input(new BodyInfoForAI(body), new BStageInfoForAI(stage), now, body.getArmor(), deltatime);
				AIOutput output = ai.getAIOutput();
				BVector2f v = new BVector2f(output.getVelocity());
				float speed = (float)Math.sqrt(v.x * v.x + v.y * v.y);
				// Scales down to 99% of the cap: velocity (300,400) has speed 500, and with a max
				// of 100 it becomes (59.4,79.2).
				if(speed > body.getMaxSpeed()){
					// a little under the limit, so that rounding never passes it
					v.set(v.x / speed * body.getMaxSpeed() * 0.99f, v.y / speed * body.getMaxSpeed() * 0.99f);
				}
				BVector2f size = stage.getSize();
				// Predicts the next position and clamps each axis to [0, size]: x = 635 moving +10
				// per step gives 640.
				BVector2f pos = new BVector2f(
						Math.max(0, Math.min(size.x, body.getPosition().x + v.x * deltatime)),
						Math.max(0, Math.min(size.y, body.getPosition().y + v.y * deltatime)));
				// Zero velocity keeps the body's current facing.
				BVector2f direction = speed > 0 ? new BVector2f(v.x / speed, v.y / speed) : body.getDirection();
				send(new BodyMoveEvent(pos, v, direction));
				// A negative action value means no action this tick.
				if(output.getAction() >= 0){
					send(new BodyActionEvent(pos, output.getActiontarget(), output.getAction()));
				}
			}
		}catch(InterruptedException e){
		}catch(IOException e){
		}
	}
}
