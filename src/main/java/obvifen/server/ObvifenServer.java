package obvifen.server;

import obvifen.common.BStage;
import obvifen.common.BUserInterface;
import obvifen.common.Body;
import obvifen.common.ClientBody;
import obvifen.common.DataManager;
import obvifen.common.EventThread;
import obvifen.common.StageEventListener;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyClientIDEvent;
import obvifen.common.event.BodyCommandEvent;
import obvifen.common.event.BodyEvent;
import obvifen.common.event.BodyKnock;
import obvifen.common.event.BodyMessageEvent;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyMultiAddEvent;
import obvifen.common.event.BodyPushEvent;
import obvifen.common.event.BodyScoreChangeEvent;
import obvifen.common.event.BodySetPotisionEvent;
import obvifen.common.event.BodyStageMessageEvent;
import obvifen.common.event.GameRestartEvent;
import obvifen.common.event.GameSetEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.common.util.ObvifenClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One round of a game. Client requests and stage events are processed in order on the
 * ServerEventHandler's EventThread, and every processed event is sent to the clients.
 */
public class ObvifenServer implements StageEventListener {
    private BStageInfo bstageInfo;
    private DataManager dataManager;
    private UserDataHolder userDataHolder;
    private BUserInterface userInterface;
    private BStage bstage;
    private ServerEventHandler eventHandler;
    private EventThread eventThread;
    private List<RemoteClient> remoteClients = new LinkedList<RemoteClient>();
    /** clients that get the events: players and state viewers (EventThread only) */
    private List<RemoteClient> receivers = new ArrayList<RemoteClient>();
    private List<RemoteClient> players = new ArrayList<RemoteClient>();
    private int serverState = 0;
    private String noteMessage;
    private long endTime;

    public ObvifenServer(BStageInfo bstageInfo, URL mapFileURL, DataManager dataManager,
            UserDataHolder userDataHolder, BUserInterface userInterface) throws IOException {
        this.bstageInfo = bstageInfo;
        this.dataManager = dataManager;
        this.userDataHolder = userDataHolder;
        this.userInterface = userInterface;
        try {
            bstage = (BStage) Class.forName(bstageInfo.getBstageClassName()).newInstance();
        } catch (Exception e) {
            throw new IOException("stage class cannot be created: " + bstageInfo.getBstageClassName());
        }
        bstage.loadMap(mapFileURL);
        eventHandler = new ServerEventHandler();
        bstage.setEventHandler(eventHandler);
        eventThread = eventHandler.getEventThread();
        eventThread.setBStage(bstage);
        eventThread.setStageEventListener(this);
    }

    public void joinRemoteClient(RemoteClient rc) {
        synchronized (remoteClients) {
            remoteClients.add(rc);
        }
        rc.joinGame(this);
    }

    /**
     * Runs the round until its time limit or putGameSetEvent.
     */
    public void startServer() {
        long start = ObvifenClock.getCurrenttime();
        synchronized (this) {
            endTime = start + bstageInfo.getTimeLimit();
            serverState = 1;
        }
        eventThread.start();
        putStageEvent(new StageEvent(new Body[] {}, new GameSetEvent(endTime), start, endTime));
        synchronized (this) {
            while (serverState != 2) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        eventThread.stopThread();
    }

    public RemoteClient[] getRemoteClients() {
        List<RemoteClient> list = new ArrayList<RemoteClient>();
        synchronized (remoteClients) {
            for (RemoteClient rc : remoteClients) {
                if (rc.getRemoteClientState() != RemoteClient.STATE_DISCONNECTED) {
                    list.add(rc);
                }
            }
        }
        return list.toArray(new RemoteClient[list.size()]);
    }

    public synchronized int getServerState() {
        return serverState;
    }

    public void putGameSetEvent() {
        long now = ObvifenClock.getCurrenttime();
        putStageEvent(new StageEvent(new Body[] {}, new GameSetEvent(now), now, now));
    }

    public void systemMessage(String message, int flag) {
        userInterface.outputMessage(message);
        long now = ObvifenClock.getCurrenttime();
        eventHandler.message(now, now, (byte) flag, message);
    }

    public String getNoteMessage() {
        return noteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        this.noteMessage = noteMessage;
    }

    public BodyEvent inputBodyEvent(DataInputStream in) throws IOException {
        return dataManager.readBodyEvent(in);
    }

    public void putStageEvent(StageEvent se) {
        eventThread.putStageEvent(se);
    }

    public void stageEventPerformed(StageEvent se) {
        if (getServerState() == 2) {
            return;
        }
        BodyEvent be = se.getBodyEvent();
        Body[] targets = se.getTargets();
        long now = ObvifenClock.getCurrenttime();
        if (be instanceof BodyClientAddEvent) {
            clientAdd((BodyClientAddEvent) be, now);
        } else if (be instanceof BodyClientRemoveEvent) {
            RemoteClient rc = ((BodyClientRemoveEvent) be).getRemoteClient();
            receivers.remove(rc);
            if (players.remove(rc) && rc.getBody() != null) {
                eventHandler.delete(now, now, rc.getBody());
            }
        } else if (be instanceof BodyClientMoveEvent || be instanceof BodyClientActionEvent
                || be instanceof BodyPushEvent || be instanceof BodyCommandEvent
                || be instanceof BodyKnock) {
            // client input: only for a body that is on this stage
            if (bstage.getBody(targets[0].getID()) == targets[0]) {
                clientInput(be, targets[0], now);
            }
        } else {
            if (be instanceof GameSetEvent && ((GameSetEvent) be).getTimeLimit() <= now) {
                endGame();
                return;
            }
            if (be instanceof BodyScoreChangeEvent) {
                int[] scores = ((BodyScoreChangeEvent) be).getScores();
                RemoteClient from = getRemoteClient(targets[0]);
                int fromID = from == null ? userDataHolder.getGuestID() : from.getAccountID();
                for (int i = 0; i < scores.length; i++) {
                    RemoteClient rc = getRemoteClient(targets[i + 1]);
                    if (rc != null) {
                        rc.putScore(fromID, scores[i]);
                    }
                }
            }
            byte[] packet = createPacket(se);
            if (be instanceof BodyMessageEvent && ((BodyMessageEvent) be).getFlag() == 3) {
                RemoteClient rc = getRemoteClient(targets[0]);
                if (rc != null) {
                    rc.sendPacket(packet);
                }
            } else {
                for (RemoteClient rc : receivers) {
                    rc.sendPacket(packet);
                }
            }
        }
    }

    private void clientAdd(BodyClientAddEvent bcae, long now) {
        RemoteClient rc = bcae.getRemoteClient();
        if (bcae.getMode() == BodyClientAddEvent.REQUEST_SMALLSTATE) {
            List<Body> list = new ArrayList<Body>();
            for (Body body : bstage.getBodys()) {
                if (body instanceof ClientBody) {
                    list.add(body);
                }
            }
            rc.sendPacket(createPacket(new BodyMultiAddEvent(list.toArray(new Body[list.size()])), now));
            return;
        }
        if (bcae.getMode() == BodyClientAddEvent.REQUEST_LOGIN && players.size() >= bstageInfo.getMaxClients()) {
            rc.sendPacket(createPacket(new BodyMessageEvent((byte) 0, "The server is full."), now));
            return;
        }
        rc.sendPacket(createPacket(new BodyStageMessageEvent((byte) 0, bstageInfo.getMapFileName()), now));
        rc.sendPacket(createPacket(new BodyMultiAddEvent(bstage.getBodys()), now));
        rc.sendPacket(createPacket(new GameSetEvent(endTime), now));
        receivers.add(rc);
        if (bcae.getMode() != BodyClientAddEvent.REQUEST_LOGIN) {
            return;
        }
        ClientBody body = bstage.createClientBody(rc.getUserInfo().getNickname());
        eventHandler.add(now, now, body);
        rc.sendPacket(createPacket(new BodyClientIDEvent(body.getID()), now));
        rc.setBody(body);
        players.add(rc);
        if (bstageInfo.getLoginMessage().length() > 0) {
            eventHandler.message(now, now, body, (byte) 3, bstageInfo.getLoginMessage());
        }
        if (noteMessage != null) {
            eventHandler.message(now, now, body, (byte) 3, noteMessage);
        }
    }

    private void clientInput(BodyEvent be, Body body, long now) {
        if (be instanceof BodyClientMoveEvent) {
            BodyMoveEvent bme = ((BodyClientMoveEvent) be).getBodyMoveEvent();
            BVector2f v = bme.getVelocity();
            if (bstageInfo.isCheckCheat() && Math.sqrt(v.x * v.x + v.y * v.y) > body.getMaxSpeed()) {
                StageEvent back = new StageEvent(new Body[] {body},
                        new BodySetPotisionEvent(new BVector2f(body.getPosition())), now, now);
                ((BodyClientMoveEvent) be).getRemoteClient().sendPacket(createPacket(back));
            } else {
                eventHandler.move(now, now, body, bme.getPosition(), v, bme.getDirection());
            }
        } else if (be instanceof BodyClientActionEvent) {
            BodyActionEvent bae = ((BodyClientActionEvent) be).getBodyActionEvent();
            bstage.action(now, body, bae);
        } else if (be instanceof BodyPushEvent) {
            Body target = bstage.getBody(((BodyPushEvent) be).getTargetID());
            if (target != null) {
                bstage.push(now, body, target);
            }
        } else if (be instanceof BodyCommandEvent) {
            eventHandler.message(now, now, (byte) 1, body.getName() + ": " + ((BodyCommandEvent) be).getCommand());
        } else {
            RemoteClient rc = getRemoteClient(body);
            if (rc != null) {
                rc.sendPacket(createPacket(new BodyKnock(), now));
            }
        }
    }

    private void endGame() {
        Body winner = null;
        for (Body body : bstage.getBodys()) {
            if (body instanceof ClientBody && (winner == null || body.getScore() > winner.getScore())) {
                winner = body;
            }
        }
        if (winner != null) {
            noteMessage = "Last round: " + winner.getName() + " won with " + winner.getScore() + " points.";
        } else {
            noteMessage = "Last round: nobody played.";
        }
        userInterface.outputMessage(noteMessage);
        synchronized (this) {
            serverState = 2;
            notifyAll();
        }
        byte[] packet = createPacket(new GameRestartEvent(), ObvifenClock.getCurrenttime());
        RemoteClient[] rcs = getRemoteClients();
        for (int i = 0; i < rcs.length; i++) {
            rcs[i].sendPacket(packet);
        }
    }

    private RemoteClient getRemoteClient(Body body) {
        for (RemoteClient rc : players) {
            if (rc.getBody() == body) {
                return rc;
            }
        }
        return null;
    }

    private byte[] createPacket(BodyEvent be, long now) {
        return createPacket(new StageEvent(new Body[] {}, be, now, now));
    }

    private byte[] createPacket(StageEvent se) {
        try {
            return dataManager.createPacket(se);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
