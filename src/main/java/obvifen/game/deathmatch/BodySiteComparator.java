/*
 * Sorts bodies by their distance from a target point, nearest first. Call setTarget before each
 * sort, because compare reads the stored target on every call.
 */
package obvifen.game.deathmatch;

import obvifen.common.Body;
import obvifen.common.math.BVector2f;

import java.util.Comparator;

public class BodySiteComparator implements Comparator <Body> {
    private BVector2f target;

    public BodySiteComparator() {
        this.target = new BVector2f();
    }

    /**
     * Writes into the target vector made by the constructor instead of replacing it.
     */
    public void setTarget(BVector2f target) {
        this.target.set(target);
    }
    
    public int compare(Body b1, Body b2) {
        double d1 = BVector2f.getDistance(this.target, b1.getPosition());
        double d2 = BVector2f.getDistance(this.target, b2.getPosition());

        if (d1 == d2) {
            return 0;
        }
       
        return (d1 > d2)?(1):(-1);
    }
}
