/*
 * Fires shots on a deathmatch stage through the server event handler and its event thread, and
 * records each performed event's ID in order. It checks that the player at x 100 takes the hits
 * while the one at x 112 does not, and that defeating the hit player changes the scores and
 * restores its armor.
 */
package obvifen.game.deathmatch;

import static org.junit.Assert.assertEquals;

import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.StageEventListener;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.server.ServerEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeathMatchTest {
    /**
     * Event IDs in the order the event thread performed them; the listener adds to this list and
     * notifies under its lock.
     */
    private List<Byte> performed = new ArrayList<Byte>();

    private Body player(DeathMatchStage stage, float x) {
        Body body = stage.createClientBody("p" + x);
        body.setPosition(new BVector2f(x, 100));
        stage.addBody(body);
        return body;
    }

    /**
     * Sends one shot from the shooter towards x at y 100, then waits up to 5 s until the running
     * total of performed events reaches events and asserts it is exactly that many.
     */
    private void shoot(DeathMatchStage stage, long time, Body shooter, float x, int events) throws Exception {
        stage.action(time, shooter, new BodyActionEvent(shooter.getPosition(), new BVector2f(x, 100), (byte) 0));
        synchronized (performed) {
            long end = System.currentTimeMillis() + 5000;
            while (performed.size() < events && System.currentTimeMillis() < end) {
                performed.wait(100);
            }
            assertEquals(performed.toString(), events, performed.size());
        }
    }

    @Test
    public void shotsHitTheNearestPlayerAndDefeatIt() throws Exception {
        DeathMatchStage stage = new DeathMatchStage();
        ServerEventHandler eh = new ServerEventHandler();
        stage.setEventHandler(eh);
        EventThread et = eh.getEventThread();
        et.setBStage(stage);
        et.setStageEventListener(new StageEventListener() {
            public void stageEventPerformed(StageEvent se) {
                synchronized (performed) {
                    performed.add(se.getBodyEvent().getEventID());
                    performed.notifyAll();
                }
            }
        });
        et.start();
        Body shooter = player(stage, 10);
        Body near = player(stage, 100);
        Body far = player(stage, 112);

        // Aim x 104 lies between near at 100 and far at 112. The counts are running totals, and
        // the final list holds only two shots before the last one, so the shot at 1400 adds
        // nothing while the one at 1500 adds two.
        shoot(stage, 1000, shooter, 104, 2);
        shoot(stage, 1400, shooter, 104, 2);
        shoot(stage, 1500, shooter, 104, 4);
        assertEquals(DeathMatchStage.MAX_ARMOR - 2, near.getArmor());
        assertEquals(DeathMatchStage.MAX_ARMOR, far.getArmor());
        // The fourth shot brings seven more events. In the expected list each landed shot shows as
        // 12 then 19, and this last one is followed by two 25s, a 14, another 19 and a 9.
        shoot(stage, 2000, shooter, 104, 11);
        et.stopThread();

        // After the defeat, near is back at MAX_ARMOR with score -1 and the shooter has 1; far was
        // never hit.
        assertEquals(DeathMatchStage.MAX_ARMOR, near.getArmor());
        assertEquals(1, shooter.getScore());
        assertEquals(-1, near.getScore());
        assertEquals(0, far.getScore());
        assertEquals("[12, 19, 12, 19, 12, 19, 25, 25, 14, 19, 9]", performed.toString());
    }
}
