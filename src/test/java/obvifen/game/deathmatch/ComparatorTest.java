/*
 * Checks the two deathmatch body orderings: BodyComparator puts type 4 first, type 3 last and the
 * rest by ascending y, and BodySiteComparator sorts by distance from a set target.
 */
package obvifen.game.deathmatch;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;

import obvifen.common.Body;
import obvifen.common.math.BVector2f;

import org.junit.Test;

public class ComparatorTest {

    /**
     * Uses the type as the ID too, and names each body after it.
     */
    private static Body body(int type, float x, float y) {
        Body b = new Body(type, (byte) type, "b" + type, 1);
        b.setPosition(new BVector2f(x, y));
        return b;
    }

    @Test
    public void bodyComparatorDrawsType4FirstType3LastThenByY() {
        Body last = body(3, 0, 0);
        Body low = body(1, 0, 5);
        Body high = body(2, 0, 1);
        Body first = body(4, 0, 9);
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(last);
        list.add(low);
        list.add(high);
        list.add(first);
        // The input order is last, low, high, first; between types 1 and 2, the body at y 1 must
        // come before the one at y 5.
        Collections.sort(list, new BodyComparator());
        assertEquals(first, list.get(0));
        assertEquals(high, list.get(1));
        assertEquals(low, list.get(2));
        assertEquals(last, list.get(3));
    }

    @Test
    public void bodySiteComparatorPutsNearestToTargetFirst() {
        Body far = body(1, 0, 0);
        Body near = body(2, 9, 0);
        Body mid = body(3, 10, 5);
        ArrayList<Body> list = new ArrayList<Body>();
        list.add(far);
        list.add(near);
        list.add(mid);
        BodySiteComparator c = new BodySiteComparator();
        c.setTarget(new BVector2f(10, 0));
        // From target (10, 0), near at (9, 0) is 1 away, mid at (10, 5) is 5 away and far at (0,
        // 0) is 10 away.
        Collections.sort(list, c);
        assertEquals(near, list.get(0));
        assertEquals(mid, list.get(1));
        assertEquals(far, list.get(2));
    }
}
