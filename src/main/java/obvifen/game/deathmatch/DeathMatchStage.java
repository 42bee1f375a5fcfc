package obvifen.game.deathmatch;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.ClientBody;
import obvifen.common.EventHandler;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyArmorEvent;
import obvifen.common.math.BVector2f;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Deathmatch: action 0 shoots at a point and hits the player nearest to it within its radius.
 * A player whose armor runs out is defeated, scored against the shooter and respawned.
 */
public class DeathMatchStage extends BStage {
    public static final int MAX_ARMOR = 3;
    public static final short RELOAD_TIME = 500;

    private HashMap<Integer, Long> lastShots = new HashMap<Integer, Long>();
    private BodySiteComparator comparator = new BodySiteComparator();

    public ClientBody createClientBody(String name) {
        ClientBody body = new ClientBody(nextID(), TYPE_PLAYER, name, 10, 1);
        body.setPosition(getRandomPosition(10));
        body.setMaxSpeed(120);
        body.setArmor(MAX_ARMOR);
        body.setAction((byte) 0, 0, RELOAD_TIME);
        return body;
    }

    public void action(long time, Body body, BodyActionEvent bae) {
        if (bae.getAction() != 0) {
            return;
        }
        Long last = lastShots.get(body.getID());
        if (last != null && time - last.longValue() < body.getActionLockTime((byte) 0)) {
            return;
        }
        lastShots.put(body.getID(), time);
        super.action(time, body, bae);

        Body[] players = getBodysByType(TYPE_PLAYER);
        comparator.setTarget(bae.getTarget());
        Arrays.sort(players, comparator);
        for (Body player : players) {
            if (player == body) {
                continue;
            }
            if (BVector2f.getDistance(player.getPosition(), bae.getTarget()) <= player.getShape().getRadius()) {
                hit(time, body, player);
            }
            break;
        }
    }

    private void hit(long time, Body shooter, Body victim) {
        EventHandler eh = getEventHandler();
        int armor = victim.getArmor();
        eh.armor(time, time, victim, shooter, BodyArmorEvent.SUB, 1);
        if (armor - 1 > 0) {
            return;
        }
        eh.scoreChange(time, time, victim, new Body[] {shooter}, new int[] {1});
        eh.scoreChange(time, time, shooter, new Body[] {victim}, new int[] {-1});
        eh.message(time, time, (byte) 0, shooter.getName() + " defeated " + victim.getName() + ".");
        eh.armor(time, time, victim, shooter, BodyArmorEvent.SET, MAX_ARMOR);
        eh.setPosition(time, time, victim, getRandomPosition(victim.getShape().getRadius()));
    }
}
