/*
 * Runs an ObvifenServer over loopback sockets and drives it the way clients do. The test accepts
 * each connection itself, wraps it in a RemoteClient and joins it to the server. From the client
 * end it speaks the protocol through compressed streams: it reads the protocol version, sends a
 * connect mode and an optional nickname, and then reads stage packets. The tests cover one guest
 * round, refused requests, two AI bots scoring, and scores handed to the user holder once per
 * round. The @After method ends the last round and closes the listening socket.
 */
package obvifen.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obvifen.common.Body;
import obvifen.common.DataManager;
import obvifen.common.GameOption;
import obvifen.common.LoginInfo;
import obvifen.common.NullUserInterface;
import obvifen.common.event.BodyClientIDEvent;
import obvifen.common.event.BodyCommandEvent;
import obvifen.common.event.BodyMessageEvent;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyMultiAddEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.common.util.CompressedInputStream;
import obvifen.common.util.CompressedOutputStream;
import obvifen.game.deathmatch.DeathMatchAI;
import obvifen.game.deathmatch.DeathMatchStage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class ObvifenServerTest {
    private DataManager dm = DataManager.getAvailableDataManager();
    private ServerSocket serverSocket;
    private ObvifenServer server;

    /**
     * One client end; bodys maps the IDs of bodies seen so far, so readPacket can resolve event
     * targets.
     */
    private class Client {
        DataInputStream in;
        DataOutputStream out;
        HashMap<Integer, Body> bodys = new HashMap<Integer, Body>();

        Client(int connectMode, String nickname) throws IOException {
            // The test both connects and accepts, so the accepted socket goes straight into a
            // RemoteClient that is joined to the server.
            Socket socket = new Socket(serverSocket.getInetAddress(), serverSocket.getLocalPort());
            socket.setSoTimeout(5000);
            RemoteClient rc = new RemoteClient(dm, serverSocket.accept(), new NullUserDataHolder());
            rc.start();
            server.joinRemoteClient(rc);
            in = new DataInputStream(new CompressedInputStream(socket.getInputStream(), 32768));
            out = new DataOutputStream(new CompressedOutputStream(socket.getOutputStream(), 32768));
            // In the handshake the server side speaks first with the protocol version; then come a
            // connect mode byte and, when there is a nickname, a 0 byte and the name.
            assertEquals(DataManager.getCurrentProtocolVersion(), in.readUTF());
            out.writeByte(connectMode);
            if (nickname != null) {
                out.writeByte(0);
                out.writeUTF(nickname);
            }
            // The flush pushes the handshake through the compressed stream before any reply is
            // read.
            out.flush();
        }

        /**
         * Skips packets until one has the wanted event ID. Each skipped packet still goes through
         * readPacket, which keeps bodys up to date, and a silent server ends in the 5 s socket
         * timeout.
         */
        StageEvent next(int eventID) throws IOException {
            while (true) {
                StageEvent se = dm.readPacket(in.readByte(), in, bodys);
                if (se.getBodyEvent().getEventID() == eventID) {
                    return se;
                }
            }
        }

        void send(obvifen.common.event.BodyEvent be) throws IOException {
            dm.writeBodyEvent(out, be);
            out.flush();
        }
    }

    /**
     * Each call makes a new listening socket and a new server for the stage class named by stage
     * on maps/small.xml. startServer runs on a separate thread so the test can go on.
     */
    private void startRound(String stage, UserDataHolder udh, int maxClients, long timeLimit) throws Exception {
        serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        BStageInfo info = new BStageInfo(stage, "maps/small.xml", 0, "test", "Welcome", true);
        info.setMaxClients(maxClients);
        info.setTimeLimit(timeLimit);
        server = new ObvifenServer(info, getClass().getClassLoader().getResource("maps/small.xml"), dm,
                udh, new NullUserInterface());
        new Thread() {
            public void run() {
                server.startServer();
            }
        }.start();
    }

    /**
     * Collects the live threads named RemoteClient Writer Thread, to find the ones a refused
     * client started.
     */
    private static Set<Thread> writers() {
        Set<Thread> writers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("RemoteClient Writer Thread")) {
                writers.add(t);
            }
        }
        return writers;
    }

    @After
    public void stop() throws IOException {
        // Ends the round on the last started server before closing its socket.
        server.putGameSetEvent();
        serverSocket.close();
    }

    @Test
    public void aGuestPlaysOneRound() throws Exception {
        // With a 2000 ms limit the test can wait for event 31, after which the server state must
        // be 2.
        startRound("obvifen.common.BStage", new NullUserDataHolder(), 16, 2000);
        Client alice = new Client(0, "alice");
        // Event 30 carries the ID the server gave alice; event 14 then brings the welcome text set
        // in BStageInfo.
        int id = ((BodyClientIDEvent) alice.next(30).getBodyEvent()).getId();
        assertEquals("Welcome", ((BodyMessageEvent) alice.next(14).getBodyEvent()).getMessage());

        // The move comes back as event 5 with alice as target and her position.
        alice.send(new BodyMoveEvent(new BVector2f(30, 40), new BVector2f(10, 0), new BVector2f(1, 0)));
        StageEvent move = alice.next(5);
        assertEquals(id, move.getTargets()[0].getID());
        assertEquals(30f, ((BodyMoveEvent) move.getBodyEvent()).getPosition().x, 0);
        alice.send(new BodyCommandEvent("hi"));
        // A command is relayed as a message prefixed with the sender's nickname.
        assertEquals("alice: hi", ((BodyMessageEvent) alice.next(14).getBodyEvent()).getMessage());

        // Mode 2 without a nickname receives the current players in one event 29, which must hold
        // only alice.
        Client viewer = new Client(2, null);
        Body[] players = ((BodyMultiAddEvent) viewer.next(29).getBodyEvent()).getBodys();
        assertEquals(1, players.length);
        assertEquals("alice", players[0].getName());

        // Waits for event 31, after which the server must report state 2 and a note message that
        // names alice.
        alice.next(31);
        assertEquals(2, server.getServerState());
        assertTrue(server.getNoteMessage().contains("alice"));
    }

    @Test
    public void refusedRequests() throws Exception {
        // There is room for one client only, so bob below is turned away.
        startRound("obvifen.common.BStage", new NullUserDataHolder(), 1, 60000);
        Set<Thread> before = writers();
        // A 12-character nickname is refused with reply byte 2, and the writer threads started for
        // it must end within 5 s.
        Client tooLong = new Client(0, "abcdefghijkl");
        assertEquals(2, tooLong.in.readByte());
        Set<Thread> refused = writers();
        refused.removeAll(before);
        for (Thread t : refused) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
        // A RemoteClient built from a LoginInfo with the same long name, rather than from a
        // socket, must also end up disconnected; this is polled every 10 ms for up to 5 s.
        RemoteClient bot = new RemoteClient(dm, new GameOption(), new LoginInfo("abcdefghijkl"), new NullUserDataHolder());
        bot.start();
        for (long end = System.currentTimeMillis() + 5000; bot.getRemoteClientState() != RemoteClient.STATE_DISCONNECTED
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        assertEquals(RemoteClient.STATE_DISCONNECTED, bot.getRemoteClientState());

        Client alice = new Client(0, "alice");
        alice.next(30);
        // A velocity of 1000 must draw event 9.
        alice.send(new BodyMoveEvent(new BVector2f(30, 40), new BVector2f(1000, 0), new BVector2f(1, 0)));
        assertEquals(9, alice.next(9).getBodyEvent().getEventID());

        Client bob = new Client(0, "bob");
        // alice takes the single place, so bob gets a message that the server is full.
        assertEquals("The server is full.", ((BodyMessageEvent) bob.next(14).getBodyEvent()).getMessage());
    }

    @Test(timeout = 30000)
    public void twoBotsReachAScoreChange() throws Exception {
        final List<Integer> opponents = new ArrayList<Integer>();
        // Each getGuestID call returns a new ID, counting up from 10, so the bots get distinct
        // IDs; updateScore gathers the target IDs of every score map it is given.
        UserDataHolder udh = new NullUserDataHolder() {
            private int guestID = 10;

            public synchronized int getGuestID() {
                return guestID++;
            }

            public boolean updateScore(int accountID, int total, HashMap<Integer, ScorePack> scoreMap) {
                synchronized (opponents) {
                    opponents.addAll(scoreMap.keySet());
                    opponents.notifyAll();
                }
                return true;
            }
        };
        startRound(DeathMatchStage.class.getName(), udh, 16, 60000);
        // Two AI-driven bots join, and a mode 1 viewer then waits for event 25 with a bot as its
        // second target.
        for (int i = 0; i < 2; i++) {
            GameOption go = new GameOption();
            go.setWorkAI(true);
            go.setAiInterface(new DeathMatchAI());
            RemoteClient rc = new RemoteClient(dm, go, new LoginInfo("bot" + i), udh);
            rc.start();
            server.joinRemoteClient(rc);
        }
        Client viewer = new Client(1, null);
        StageEvent change = viewer.next(25);
        assertTrue(change.getTargets()[1].getName().startsWith("bot"));
        // Ending the round hands the scores to updateScore, which must see two target IDs in all.
        server.putGameSetEvent();
        synchronized (opponents) {
            while (opponents.size() < 2) {
                opponents.wait();
            }
        }
    }

    @Test(timeout = 30000)
    public void eachRoundHandsOnItsOwnScores() throws Exception {
        final List<Integer> scores = new ArrayList<Integer>();
        UserDataHolder udh = new NullUserDataHolder() {
            public boolean updateScore(int accountID, int total, HashMap<Integer, ScorePack> scoreMap) {
                synchronized (scores) {
                    scores.add(scoreMap.get(99).getScore());
                    scores.notifyAll();
                }
                return true;
            }
        };
        // One bot is reused across two rounds, each on a new server with a 500 ms limit.
        RemoteClient bot = new RemoteClient(dm, new GameOption(), new LoginInfo("bot"), udh);
        bot.start();
        for (int round = 1; round <= 2; round++) {
            startRound("obvifen.common.BStage", udh, 16, 500);
            server.joinRemoteClient(bot);
            // The bot gets score round for target 99. Seeing 1 and then 2, not 1 and then 3, shows
            // that each round reports only its own score.
            bot.putScore(99, round);
            synchronized (scores) {
                while (scores.size() < round) {
                    scores.wait();
                }
            }
            // Closes this round's socket; @After closes the last one again after ending its round.
            serverSocket.close();
        }
        assertEquals("[1, 2]", scores.toString());
    }
}
