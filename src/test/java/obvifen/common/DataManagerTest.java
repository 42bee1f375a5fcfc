/*
 * Tests the data manager's wire format and stream helpers. Every stage event is encoded with
 * createPacket, decoded with readPacket and re-encoded to identical bytes. Client input events
 * pass readBodyEvent while a score change is refused. A compressed stream delivers a packet after
 * one flush over a loopback socket. The piped stream carries bytes from a writer thread to a
 * reader until close. readPacket resolves target IDs through a map of known bodies, and the add
 * events also fill that map.
 */
package obvifen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import obvifen.common.event.*;
import obvifen.common.math.BVector2f;
import obvifen.common.util.CompressedInputStream;
import obvifen.common.util.CompressedOutputStream;
import obvifen.common.util.PipedStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;

public class DataManagerTest {
	private DataManager dm = DataManager.getAvailableDataManager();

	@Test
	public void everyWireEventComesBackEqual() throws Exception {
		// Action slot 1 gets energy 2.5 and lock time 300, and the body also gets a position,
		// armor and max speed, so the checks on the decoded copy after the loops show each of
		// these survives the add events.
		ClientBody player = new ClientBody(7, (byte)1, "alice", 10, 2);
		player.setAction((byte)1, 2.5f, (short)300);
		player.setPosition(new BVector2f(1, 2));
		player.setArmor(3);
		player.setMaxSpeed(120);
		Body rock = new Body(8, (byte)2, "rock", 24);
		BVector2f v = new BVector2f(3, 4);
		BodyEvent[] events = {
			new BodyAddEvent(player), new BodyMultiAddEvent(new Body[]{rock, player}), new BodyDeleteEvent(),
			new BodyMoveEvent(v, new BVector2f(5, 6), new BVector2f(0, 1)), new BodyStateEvent((byte)1, 6),
			new BodySetPotisionEvent(v), new BodyCommandEvent("hi"), new BodyScoreEvent(new int[]{1, -2}),
			new BodyActionEvent(v, new BVector2f(9, 9), (byte)0), new BodyOptionEvent((byte)2, 5),
			new BodyMessageEvent((byte)3, "you"), new BodySoundEvent((byte)4, v),
			new BodyStageMessageEvent((byte)0, "maps/deathmatch.xml"), new BodyPushEvent(8), new GameSetEvent(12345L),
			new BodyArmorEvent(BodyArmorEvent.SUB, 1), new BodyKnock(), new BodyScoreChangeEvent(new int[]{-1}),
			new BodySmallActionEvent((byte)1), new BodyClientIDEvent(7), new GameRestartEvent(), new BodyRecheckIntersect()};
		// Only the rock (ID 8) is known at first; decoding the add events puts the player under ID
		// 7, which the checks after the loops read back.
		HashMap<Integer, Body> known = new HashMap<Integer, Body>();
		known.put(8, rock);
		for(int i = 0; i < events.length; i++){
			// Each event has the rock as its only target, create time 100 and its own generation
			// time 200 + i, so a decode that mixes up fields or events fails the equality checks.
			byte[] packet = dm.createPacket(new StageEvent(new Body[]{rock}, events[i], 100, 200 + i));
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
			// The first byte is read here and passed in separately, so readPacket must consume
			// exactly the rest; the next assert checks that nothing is left over.
			StageEvent se = dm.readPacket(in.readByte(), in, known);
			assertEquals(-1, in.read());
			assertEquals(events[i].getClass(), se.getBodyEvent().getClass());
			assertEquals(8, se.getTargets()[0].getID());
			assertEquals(100, se.getCreateTime());
			assertEquals(200 + i, se.getGenerationTime());
			// Re-encoding the decoded event must give the same bytes, which catches fields that
			// are read but dropped or reordered.
			assertArrayEquals(packet, dm.createPacket(se));
		}
		// A sound event built without a position and one built with a position must decode to
		// different modes: MODE_TARGET for the first, MODE_POSITION for the second.
		BodySoundEvent[] sounds = {new BodySoundEvent((byte)4), new BodySoundEvent((byte)4, v)};
		byte[] modes = new byte[sounds.length];
		for(int i = 0; i < sounds.length; i++){
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(dm.createPacket(new StageEvent(new Body[]{}, sounds[i], 1, 2))));
			modes[i] = ((BodySoundEvent)dm.readPacket(in.readByte(), in, known).getBodyEvent()).getMode();
		}
		assertArrayEquals(new byte[]{BodySoundEvent.MODE_TARGET, BodySoundEvent.MODE_POSITION}, modes);
		assertTrue(modes[0] != modes[1]);
		// The cast holds because the add events above stored a ClientBody for ID 7 in known; the
		// asserts show that the name, position, armor, speed and action settings cross the wire.
		ClientBody copy = (ClientBody)known.get(7);
		assertEquals("alice", copy.getName());
		assertEquals(2f, copy.getPosition().y, 0);
		assertEquals(3, copy.getArmor());
		assertEquals(120f, copy.getMaxSpeed(), 0);
		assertEquals(2, copy.getActionNum());
		assertEquals(300, copy.getActionLockTime((byte)1));
		assertEquals(2.5f, copy.getEnergyConsumption((byte)1), 0);
	}

	@Test
	public void clientsMaySendOnlyTheirInput() throws Exception {
		// These six event types must pass readBodyEvent; only their event IDs are compared after
		// the round trip.
		BodyEvent[] allowed = {new BodyMoveEvent(new BVector2f(), new BVector2f(1, 1), new BVector2f()),
			new BodyCommandEvent("hi"), new BodyActionEvent(1, 2, 3, 4, (byte)0), new BodyPushEvent(3),
			new BodyKnock(), new GameRestartEvent()};
		for(int i = 0; i < allowed.length; i++){
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			dm.writeBodyEvent(new DataOutputStream(bao), allowed[i]);
			BodyEvent be = dm.readBodyEvent(new DataInputStream(new ByteArrayInputStream(bao.toByteArray())));
			assertEquals(allowed[i].getEventID(), be.getEventID());
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// A score change written the same way must be refused: readBodyEvent has to throw
		// IOException, and reaching fail() means it was accepted.
		dm.writeBodyEvent(new DataOutputStream(bao), new BodyScoreChangeEvent(new int[]{100}));
		try{
			dm.readBodyEvent(new DataInputStream(new ByteArrayInputStream(bao.toByteArray())));
			fail();
		}catch(IOException e){
		}
	}

	@Test
	public void aCompressedPacketArrivesAfterOneFlush() throws Exception {
		// Port 0 picks a free port and the loopback address keeps the test local; the 5000 ms read
		// timeout turns a packet left in the compressor's buffer into a failure instead of a hang.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket client = new Socket(ss.getInetAddress(), ss.getLocalPort());
		Socket server = ss.accept();
		server.setSoTimeout(5000);
		byte[] packet = dm.createPacket(new StageEvent(new Body[]{}, new BodyMessageEvent((byte)1, "hello"), 1, 2));
		OutputStream out = new CompressedOutputStream(client.getOutputStream(), 32768);
		out.write(packet);
		// This single flush must push the whole packet through the compressor, because readFully
		// below needs every byte before the timeout.
		out.flush();
		byte[] got = new byte[packet.length];
		new DataInputStream(new CompressedInputStream(server.getInputStream(), 32768)).readFully(got);
		assertArrayEquals(packet, got);
		client.close();
		server.close();
		ss.close();
	}

	@Test
	public void thePipeCarriesDataBetweenThreadsAndEnds() throws Exception {
		// The 1000 bytes are ten times the pipe's size argument of 100, and the byte values wrap
		// around, so any loss or reordering shows in the compare.
		final PipedStream pipe = new PipedStream(100);
		final byte[] data = new byte[1000];
		for(int i = 0; i < data.length; i++) data[i] = (byte)i;
		Thread writer = new Thread(){
			public void run(){
				try{
					pipe.getOut().write(data);
					// Closing the output end is what lets the reader's loop see -1 and stop.
					pipe.getOut().close();
				}catch(IOException e){
				}
			}
		};
		writer.start();
		InputStream in = pipe.getIn();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		int c;
		while((c = in.read()) != -1) got.write(c);
		assertArrayEquals(data, got.toByteArray());
		// A read after the end must keep returning -1 rather than block or throw.
		assertTrue(in.read() == -1);
	}
}
