package obvifen.game.deathmatch;

import obvifen.common.ai.AIInterface;
import obvifen.common.ai.AIOutput;
import obvifen.common.ai.BStageInfoForAI;
import obvifen.common.ai.BodyInfoForAI;
import obvifen.common.ai.BodyInfoForAIComparator;
import obvifen.common.math.BVector2f;

import java.util.Arrays;

/**
 * Runs at the nearest other player and shoots at it (action 0).
 */
public class DeathMatchAI extends AIInterface {
    private AIOutput output = new AIOutput();
    private BodyInfoForAIComparator comparator = new BodyInfoForAIComparator();

    public String getAIName() {
        return "DeathMatchAI";
    }

    public void input(BodyInfoForAI bifa, BStageInfoForAI bsifa, long currenttime, int life, float deltatime) {
        output = new AIOutput();
        BodyInfoForAI[] players = bsifa.getBodyInfoForAIsByType(bifa.getType());
        BVector2f position = bifa.getPosition();
        comparator.setTarget(position);
        Arrays.sort(players, comparator);
        for (BodyInfoForAI player : players) {
            if (player.getID() == bifa.getID()) {
                continue;
            }
            BVector2f target = player.getPosition();
            float distance = BVector2f.getDistance(position, target);
            if (distance > bifa.getShape().getRadius() * 4) {
                float speed = bifa.getMaxSpeed() / distance;
                output.setVelocity(new BVector2f((target.x - position.x) * speed, (target.y - position.y) * speed));
            }
            output.setActiontarget(target);
            output.setAction(0);
            break;
        }
    }

    public AIOutput getAIOutput() {
        return output;
    }
}
