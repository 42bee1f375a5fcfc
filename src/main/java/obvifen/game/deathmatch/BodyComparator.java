/*
 * Orders bodies for sorting. Type 4 bodies come first and type 3 bodies come last. Within the same
 * group, bodies are ordered by ascending position y. Bodies with equal y are ordered by hashCode.
 */
package obvifen.game.deathmatch;

import obvifen.common.Body;

import java.util.Comparator;

public class BodyComparator implements Comparator <Body> {
    public int compare(Body b1, Body b2) {

        // Equal bodies return 0 before any type test, so two type 4 bodies that are equal still
        // compare as equal.
        if (b1.equals(b2)) {
            return 0;
        }
        
        // type 4 sorts before everything else
        if (b1.getType() == 4) {
            if (b2.getType() != 4) {
                return -1;
            }
        }
        else if (b2.getType() == 4) {
            return 1;
        }

        // type 3 sorts after everything else
        if (b1.getType() == 3) {
            if (b2.getType() != 3) {
                return 1;
            }
        }
        else if (b2.getType() == 3) {
            return -1;
        }
        
        if (b1.getPosition().y > b2.getPosition().y) {
            return 1;
        }
        else if (b1.getPosition().y < b2.getPosition().y) {
            return -1;
        }
        else {
            // When y ties, the result depends only on hashCode, so two distinct bodies with the
            // same hash compare as 0.
            return b1.hashCode() < b2.hashCode() ? -1 : (b1.hashCode() == b2.hashCode() ? 0 : 1);
        }
    }
}
