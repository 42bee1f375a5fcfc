/*
 * Serves one connected player or bot on the server side, on a reader thread started by start. The
 * socket constructor wraps the socket in compressed streams; the direct constructor wires
 * in-memory pipes to a local NetworkThread running the bot, so both speak the same protocol. run
 * sends the protocol version and reads a connect mode. Mode 0 authenticates, then loops: it waits
 * for joinGame to hand over a server, sends a login request, forwards input events tagged with
 * this client's Body, and on leaving sends a removal request and saves scores. Modes 1 and 2 send
 * a state or small-state request once and then only read input. newServer, server and myBody are
 * shared with other threads under this object's monitor, and outgoing packets go through
 * dataFlusher.
 */
package obvifen.server;

import obvifen.common.Body;
import obvifen.common.DataManager;
import obvifen.common.GameOption;
import obvifen.common.LoginInfo;
import obvifen.common.NetworkThread;
import obvifen.common.NullUserInterface;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyCommandEvent;
import obvifen.common.event.BodyEvent;
import obvifen.common.event.BodyKnock;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyPushEvent;
import obvifen.common.event.GameRestartEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.util.ObvifenClock;
import obvifen.common.util.CompressedInputStream;
import obvifen.common.util.CompressedOutputStream;
import obvifen.common.util.DataFlusher;
import obvifen.common.util.ImplementDataFlusher;
import obvifen.common.util.NullDataFlusher;
import obvifen.common.util.PipedStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;

public class RemoteClient implements Runnable {


  /**
   * 入門状態(クライアントが新規作成された直後)
   */
  public static final int STATE_NEW = 0;

  /**
   * 認証中
   */
  public static final int STATE_AUTHORIZING = 1;

  /**
   * 準備完了。Bodyが割り当てられる待ち時間。
   */
  public static final int STATE_READY = 2;

  /**
   * ゲームにジョインしている状態。
   */
  public static final int STATE_GAME = 3;

  /**
   * 接続が切られ、
   * ゲームからもサーバから退会したか、強制的に退会された状態。
   */
  public static final int STATE_DISCONNECTED = 4;

  /**
   * Set by the socket constructor.
   */
  public static final int MODE_CLIENT = 0;

  /**
   * Set by the direct (bot) constructor.
   */
  public static final int MODE_DIRECT = 2;

  /**
   * Reader thread that runs run; created in both constructors but not started until start is
   * called.
   */
  private Thread thread;

  private DataManager dataManager;
  private int mode = -1;

  /**
   * Writes outgoing packets; dispose stops it and waits, and its afterStop closes the socket or
   * the pipe streams.
   */
  private DataFlusher dataFlusher;

  private UserDataHolder userDataHolder;
  private ObvifenServer server;
  /**
   * Hand-off slot written by joinGame and taken by run under the lock; null means no server is
   * pending.
   */
  private ObvifenServer newServer;

  /**
   * Cleared by dispose or by a read failure; sendPacket drops packets once it is false, and both
   * input loops end on it.
   */
  private boolean goflag;

  private Socket socket;
  private DataInputStream in;
  private DataOutputStream out;

  float rag = 0.0F;
  long lastMove = 0L;

  /**
   * Written by the reader thread and read through getRemoteClientState, for example to skip
   * disconnected bots.
   */
  int state;

  //- 同期に注意
  private Body myBody;
  //-



  private int accountID = 1;
  /**
   * Score changes keyed by the account id of their source, saved through userDataHolder and
   * cleared when a game round ends.
   */
  private HashMap<Integer,ScorePack> scoreMap = new HashMap<Integer,ScorePack>();

  /**
   * このユーザの情報。
   * 認証後に非nullとなる。
   * タイミングに注意。
   */
  private UserInfo userInfo = null;


  /**
   * ソケットを受ける形のコンストラクタ
   * @param dataManager DataManager
   * @param _socket Socket
   * @param userDataHolder UserDataHolder
   */
  public RemoteClient(DataManager dataManager, Socket _socket,
                      UserDataHolder userDataHolder) {


    thread = new Thread(this, "RemoteClient Reader Thread");
    this.dataManager = dataManager;


    socket = _socket;

    this.userDataHolder = userDataHolder;

    state = STATE_NEW;

    // 稼動モードを設定。
    mode = MODE_CLIENT;

    // Both directions use a compression buffer of 32768 bytes.
    try {
      in = new DataInputStream(new CompressedInputStream(socket.
          getInputStream(),
          32768));
      out = new DataOutputStream(new CompressedOutputStream(socket.
          getOutputStream(),
          32768));
    }
    catch (IOException e) {
      // On failure the socket is closed and the constructor returns early, leaving goflag false
      // and no writer started.
      try {
        socket.close();
      }catch (IOException ex) {
      }
      return;
    }

    goflag = true;

    // Closing the socket once the writer stops also ends the connection, so a read blocked on it
    // fails and the reader exits.
    dataFlusher = new ImplementDataFlusher("RemoteClient Writer Thread", out) {
      public void afterStop() {
        super.afterStop();
        try {
          RemoteClient.this.socket.close();
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    };
    dataFlusher.start();
  }

  /**
   * ゲストとして動作する直接接続のコンストラクタ
   *
   * @param dataManager DataManager
   * @param go GameOption
   * @param li LoginInfo
   * @param userDataHolder UserDataHolder
   */
  public RemoteClient(DataManager dataManager,
                      GameOption go, LoginInfo li,
                      UserDataHolder userDataHolder) {

    thread = new Thread(this, "RemoteClient Reader Thread");
    this.dataManager = dataManager;

    this.userDataHolder = userDataHolder;

    state = STATE_NEW;

    // 稼動モードを設定。
    mode = MODE_DIRECT;

    // The user info is filled in before authentication, from the guest id and the bot's nickname.
    userInfo =new UserInfo(userDataHolder.getGuestID(),li.getNickname());

    //-- Bot用ローカルサーバの作成
    PipedStream ctor = new PipedStream(32768); //Bot -> RemoteClient
    PipedStream rtoc = new PipedStream(32768); //RemoteClient -> Bot
    in = new DataInputStream(ctor.getIn());
    out = new DataOutputStream(rtoc.getOut());
    // The bot's session runs against the opposite ends of the two pipes, with a user interface
    // that shows nothing.
    NetworkThread nt = new NetworkThread(new NullUserInterface(),go);
    nt.startSession(rtoc.getIn(), ctor.getOut(), li);
    //--

    goflag = true;

    // In place of a socket, stopping this writer closes both pipe streams.
    dataFlusher = new NullDataFlusher(this.out) {
      public void afterStop() {
        super.afterStop();
        try {
          RemoteClient.this.out.close();
        }catch (IOException ex) {
        }
        try {
          RemoteClient.this.in.close();
        }catch (IOException ex) {
        }
      }
    };
    dataFlusher.start();

  }

  public void start(){
    thread.start();
  }

  public void run(){

    state = STATE_AUTHORIZING;

    byte connectmode;

    try {
      // The server speaks first; the reply must be a single connect-mode byte of 0, 1 or 2, and
      // anything else is handled like an I/O error.
      out.writeUTF(DataManager.getCurrentProtocolVersion());
      out.flush();
      connectmode = in.readByte();

      if (connectmode != 0 &&
          connectmode != 1 &&
          connectmode != 2) {
        throw new IOException(); //プロトコル異常
      }
    }catch (IOException ex) {
      //通信エラーもしくはプロトコル異常
      dispose();
      state = STATE_DISCONNECTED;
      return;
    }

    //バクタン
    if (connectmode == 0) {

      // 自分自身のログイン処理
      try {
        // 0 reads a nickname for a guest check, 1 an id and password, 2 an id, password and
        // nickname that first add a user; any other value leaves userInfo null and is dropped at
        // the null check below.
        byte loginmode = in.readByte();

        if (loginmode == 0) {
          String nickname;
          nickname = in.readUTF();
          if (nickname.length() == 0 || nickname.length() > 10) {
            // A reply of 2 marks a rejected request; throwing sends control to the catch, which
            // disposes the connection.
            out.writeByte(2);
            out.flush();
            throw new IOException(); //プロトコル異常
          }

          userInfo = userDataHolder.checkGuest(nickname);
          if (userInfo == null) {
            out.writeByte(2);
            out.flush();
            throw new IOException();
          }
          // A guest's database id is replaced by the guest id, so accountID below becomes that
          // guest id.
          userInfo.setDatabaseID(userDataHolder.getGuestID());
        }
        else if (loginmode == 1 ||
                 loginmode == 2) {
          String id;
          String password;
          if (loginmode == 2) {
            id = in.readUTF();
            password = in.readUTF();
            String nickname = in.readUTF();
            // A successful registration goes on to the same checks and authorize call as mode 1,
            // so signing up also logs in. Nothing is stored for a request those checks refuse.
            if (id.length() > 10 || password.length() > 20 || nickname.length() > 10 ||
                !userDataHolder.addUser(id,nickname,password)) {
              out.writeByte(2);
              out.flush();
              throw new IOException();
            }
          }else {
            id = in.readUTF();
            password = in.readUTF();
          }

          // Both modes 1 and 2 reach this check: the id must be 1 to 10 characters and the
          // password 1 to 20.
          if (id.length() <= 0 || id.length() > 10 ||
              password.length() <= 0 ||
              password.length() >
              20) {
            out.writeByte(2);
            out.flush();
            throw new IOException();
          }

          userInfo = userDataHolder.authorize(id,password);
          if (userInfo == null) {
            // A null from authorize is answered with 1, unlike the 2 sent for malformed input.
            out.writeByte(1);
            out.flush();
            throw new IOException();
          }
        }

        if (userInfo == null){
          //ログインではない(→何もしないで切断)
          throw new IOException();
        }

        accountID = userInfo.getDatabaseID();

      }
      catch (IOException ex) {
        dispose();
        state = STATE_DISCONNECTED;
        return;
      }

      //Serverを求めるループ
      myloop:
      while (goflag) {
        // READY while waiting for joinGame to supply a server.
        state = STATE_READY;
        synchronized (this) {
          if (newServer == null) {
            try {
              // wait releases the lock so joinGame can store a server and notify; if the thread
              // wakes with no server (interrupt or spurious wakeup) the loop ends and the client
              // disconnects.
              wait();
            }
            catch (InterruptedException ex) {
            }
            if (newServer == null) {
              break myloop;
            }
          }
          // The slot is cleared so the next round waits for a fresh joinGame.
          server = newServer;
          newServer = null;
        }


        state = STATE_GAME;

        // ログイン申請
        long l = ObvifenClock.getCurrenttime();
        // The login request carries no target bodies; putBodyEvent drops input until setBody
        // assigns a Body.
        StageEvent se = new StageEvent(new Body[] {},
                                       new BodyClientAddEvent(this,
            BodyClientAddEvent.
            REQUEST_LOGIN),
                                       l, l);
        putStageEvent(se);

        //入力ループ
        try {
          long lastReceive = l;
          while (goflag) {
            // A GameRestartEvent ends only this round: the loop breaks, the removal request is
            // sent and the outer loop waits for the next server. Action and move events are
            // wrapped with this client; push, command and knock pass through unchanged; any other
            // type raises an IOException.
            BodyEvent be = server.inputBodyEvent(in);

            l = ObvifenClock.getCurrenttime();
            // Each event gets a later time than the one before, so 1000, 1000 and 1000 become
            // 1000, 1001 and 1002.
            if (l <= lastReceive)l = lastReceive + 1;
            lastReceive = l;

            if (be instanceof GameRestartEvent) {
              break;
            }
            else if (be instanceof BodyActionEvent) {
              BodyActionEvent bae = (BodyActionEvent) be;
              BodyClientActionEvent bcae = new BodyClientActionEvent(bae, this);
              putBodyEvent(bcae, l);
            }
            else if (be instanceof BodyPushEvent) {
              putBodyEvent(be, l);
            }
            else if (be instanceof BodyCommandEvent) {
              putBodyEvent(be, l);
            }
            else if (be instanceof BodyMoveEvent) {
              BodyMoveEvent bme = (BodyMoveEvent) be;
              BodyClientMoveEvent bcme = new BodyClientMoveEvent(bme, this);
              putBodyEvent(bcme, l);
            }
            else if (be instanceof BodyKnock) {
              putBodyEvent(be, l);
            }
            else {
              throw new IOException("restrect BodyEvent.");
            }
          }

        }
        catch (IOException ex1) {
          // Clearing goflag makes the outer loop stop after the removal request and score save
          // below.
          goflag = false;
        }

        // 退出申請
        l = ObvifenClock.getCurrenttime();
        StageEvent sse = new StageEvent(new Body[] {},
                                        new BodyClientRemoveEvent(this), l, l);
        putStageEvent(sse);

        synchronized(this){
          // Scores are saved only when a Body was assigned; if none was, scoreMap keeps its
          // entries.
          if(myBody != null){
            userDataHolder.updateScore(accountID,myBody.getScore(),scoreMap);
            scoreMap.clear();
          }
        }
      }//end of myloop

    }
    //ステイト / スモールステイト
    else if (connectmode == 1 ||
             connectmode == 2) {

      // Serverを待つ
      synchronized (this) {
        // Modes 1 and 2 wait only once, so such a connection follows one server for its whole
        // life.
        if (newServer == null) {
          try {
            wait();
          }
          catch (InterruptedException ex) {
          }
        }
        //newServerを取得
        server = newServer;
        newServer = null;
      }

      // ログイン申請
      long l = ObvifenClock.getCurrenttime();
      if(connectmode == 1){
        StageEvent se = new StageEvent(new Body[] {},
                                       new BodyClientAddEvent(this,
            BodyClientAddEvent.
            REQUEST_STATE),
                                       l, l);
        putStageEvent(se);
      }else {
        StageEvent se = new StageEvent(new Body[] {},
                                       new BodyClientAddEvent(this,
            BodyClientAddEvent.
            REQUEST_SMALLSTATE),
                                       l, l);
        putStageEvent(se);
      }
      //入力ループ
      try {
        int i;
        myloop:
        while (goflag) {
          // Incoming bytes are ignored; reading until -1 or an error only detects when the peer
          // closes.
          i = in.read();
          if(i == -1)break myloop;
        }
      }catch (IOException ex) {
      }

    }

    //ここまで来るとこのクライアントは完全死亡状態
    state = STATE_DISCONNECTED;
    dispose();
  }

  /**
   * After this, putStageEvent and putBodyEvent drop every event until another server is taken from
   * joinGame.
   */
  public void removeServer(){
    synchronized(this){
      server = null;
    }
  }


  /**
   * Stores the server for run and wakes it; a second call before run takes the first replaces it.
   */
  public void joinGame(ObvifenServer newserver) {
    synchronized (this) {
      newServer = newserver;
      notify();
    }
  }


  public void setBody(Body body) {
    synchronized (this) {
      myBody = body;
    }
  }

  /**
   * Null is rejected even after disconnection; otherwise packets are silently dropped once goflag
   * is false.
   */
  public void sendPacket(byte[] packet) {

    if (packet == null) {
      throw new NullPointerException();
    }

    if(goflag){
      dataFlusher.sendPacket(packet);
    }
  }

  public void sendPacket(byte[] packet, boolean flush){

    if (packet == null) {
      throw new NullPointerException();
    }

    if(goflag){
      dataFlusher.sendPacket(packet,flush);
    }
  }




  public Body getBody() {
    synchronized (this) {
      return myBody;
    }
  }


  /**
   * goflag is cleared first so sendPacket stops queuing, the input is closed to end a blocked
   * read, then the writer is stopped and this call blocks until it has stopped.
   */
  public void dispose() {
    goflag = false;
    try {
      in.close();
    }catch (IOException ex) {
    }
    dataFlusher.dispose();
    dataFlusher.waitForStop();
  }


  /**
   * Only the direct constructor leaves socket null.
   */
  public String getInetAddress() {
    if (socket != null) {
      return socket.getInetAddress().toString();
    }
    else {
      return "localhost(bot)";
    }
  }

  /**
   * ScorePackにfrom用のスコアーを追加する。
   * @param from AccountID
   * @param change int
   */
  public void putScore(int from,int change){
    ScorePack sp = scoreMap.get(from);
    if(sp == null){
      sp = new ScorePack();
      scoreMap.put(from,sp);
    }
    sp.addScore(change);
  }

  public int getAccountID(){
    return accountID;
  }


  // ServerにStage有効のみのEventを排出する。
  private void putStageEvent(StageEvent be){
    synchronized(this){
    if (this.server != null) {
      server.putStageEvent(be);
    }
    }
  }

  // ServerにBody有効のEventを排出する。
  private void putBodyEvent(BodyEvent be,long currenttime){
    synchronized(this){
      if(myBody == null)return;

      if (server != null) {
        StageEvent se = new StageEvent(new Body[] {
                                       myBody},
                                       be,
                                       currenttime,
                                       currenttime);
        server.putStageEvent(se);
      }
    }
  }


  public int getRemoteClientState(){
    return state;
  }

  /**
   * Null until authentication succeeds, except in direct mode, where the constructor sets it.
   */
  public UserInfo getUserInfo(){
    return userInfo;
  }

}
