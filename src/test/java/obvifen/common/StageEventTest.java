/*
 * Tests that the event thread applies queued stage events in generation-time order and never
 * before their time. It also checks that the AI view of a stage loaded from a map reports its
 * bodies, types and size and sorts by distance, and that loading a file that is not a map fails
 * with IOException.
 */
package obvifen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import obvifen.common.ai.BStageInfoForAI;
import obvifen.common.ai.BodyInfoForAI;
import obvifen.common.ai.BodyInfoForAIComparator;
import obvifen.common.event.BodyArmorEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.common.util.ObvifenClock;
import obvifen.server.ServerEventHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StageEventTest {

	@Test
	public void eventsAreAppliedInGenerationTimeOrder() throws Exception {
		BStage stage = new BStage();
		ServerEventHandler eh = new ServerEventHandler();
		EventThread et = eh.getEventThread();
		et.setBStage(stage);
		final List<StageEvent> done = new ArrayList<StageEvent>();
		final List<Long> performedAt = new ArrayList<Long>();
		et.setStageEventListener(new StageEventListener(){
			public void stageEventPerformed(StageEvent se){
				synchronized (done) {
					done.add(se);
					performedAt.add(ObvifenClock.getCurrenttime());
					done.notifyAll();
				}
			}
		});
		Body a = new Body(1, (byte)1, "a", 10);
		Body b = new Body(2, (byte)1, "b", 10);
		a.setArmor(3);
		// The base time is 300 ms ahead, so every event is still pending when the thread starts
		// and the first isEmpty check means something.
		long t = ObvifenClock.getCurrenttime() + 300;
		// Events are put in reverse order of generation time. The expected order is add a (t), add
		// b (t+10), move and message (both t+20, kept in put order), armor (t+30) and score change
		// (t+40), giving IDs 3, 3, 5, 14, 19, 25.
		eh.scoreChange(t, t + 40, a, new Body[]{b}, new int[]{5});
		eh.armor(t, t + 30, a, b, BodyArmorEvent.SUB, 2);
		eh.move(t, t + 20, a, new BVector2f(5, 6), new BVector2f(1, 0), new BVector2f(0, 1));
		eh.message(t, t + 20, (byte)0, "same time, put later");
		eh.add(t, t + 10, b);
		eh.add(t, t, a);
		et.start();
		synchronized (done) {
			assertTrue(done.isEmpty());
			long end = System.currentTimeMillis() + 5000;
			while(done.size() < 6 && System.currentTimeMillis() < end) done.wait(100);
			byte[] ids = new byte[done.size()];
			for(int i = 0; i < ids.length; i++){
				ids[i] = done.get(i).getBodyEvent().getEventID();
				// No event may be performed before its generation time on the shared clock.
				assertTrue(performedAt.get(i) >= done.get(i).getGenerationTime());
			}
			assertArrayEquals(new byte[]{3, 3, 5, 14, 19, 25}, ids);
		}
		et.stopThread();
		assertEquals(2, stage.getBodysNum());
		assertEquals(5f, stage.getBody(1).getPosition().x, 0);
		assertEquals(1f, a.getDirection().y, 0);
		// Armor starts at 3 and the SUB event takes 2, leaving 1; the score change of 5 goes to
		// target b, not to source a.
		assertEquals(1, a.getArmor());
		assertEquals(5, b.getScore());
		assertEquals(0, a.getScore());
	}

	@Test
	public void aiViewReadsALoadedMapAndOtherFilesAreRefused() throws Exception {
		BStage stage = new BStage();
		stage.loadMap(getClass().getClassLoader().getResource("maps/deathmatch.xml"));
		ClientBody player = new ClientBody(10, (byte)1, "p", 10, 1);
		player.setPosition(new BVector2f(600, 20));
		stage.addBody(player);

		BStageInfoForAI info = new BStageInfoForAI(stage);
		// Three bodies: the player plus two of type 2 from the map, as the type checks below show.
		assertEquals(3, info.getBodysNum());
		assertEquals(640f, info.getSize().x, 0);
		assertEquals(480f, info.getSize().y, 0);
		byte[] types = info.getBodyTypeArray();
		Arrays.sort(types);
		assertArrayEquals(new byte[]{1, 2}, types);
		assertEquals(2, info.getBodyInfoForAIsByType((byte)2).length);
		assertEquals(1, info.getBodyInfoForAI(10).getActionNum());
		assertNull(info.getBodyInfoForAI(99));

		BodyInfoForAI[] all = info.getBodyInfoForAIs();
		BodyInfoForAIComparator comparator = new BodyInfoForAIComparator();
		// From (450, 330) the expected order is the map body at x 440, then the one at x 200, then
		// the player at (600, 20).
		comparator.setTarget(new BVector2f(450, 330));
		Arrays.sort(all, comparator);
		assertEquals(440f, all[0].getPosition().x, 0);
		assertEquals(200f, all[1].getPosition().x, 0);
		assertEquals(10, all[2].getID());

		try{
			// server.xml is a resource that is not a map, so loadMap must refuse it with
			// IOException.
			new BStage().loadMap(getClass().getClassLoader().getResource("server.xml"));
			fail();
		}catch(IOException e){
		}
	}
}
