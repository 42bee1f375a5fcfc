/*
 * Tests the sound code. It checks how a play request's volume falls with distance and how much of
 * a clip its rag value skips, and that a short generated WAV effect plays to its last frame on
 * exactly one output line. It also checks that a sound can be stopped right after it starts, and
 * that the music volume lands on the synthesizer's channel volume controller. All tests after the
 * first need an audio device.
 */
package obvifen.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import obvifen.common.math.BVector2f;

import org.junit.Test;

/**
 * Needs a sound device: run with ALSA_CONFIG_PATH pointing at stubs/asound.conf.
 */
public class AudioTest {

	@Test
	public void volumeFadesWithDistanceAndRagSkipsTheStart() {
		byte[] data = new byte[1000];
		BVector2f center = new BVector2f(1, 1);
		// edge is where the sound goes silent. Within WIDTH of the center the volume stays full,
		// and it drops across DISTANCE beyond that, so the point halfway through DISTANCE gets
		// half of 0.8.
		float edge = BSound.WIDTH + BSound.DISTANCE;
		assertEquals(0f, new PlayInfo((byte) 1, 0, 0.8f, data, center, new BVector2f(1 + edge, 1)).vr, 0f);
		assertEquals(0.8f, new PlayInfo((byte) 1, 0, 0.8f, data, center, new BVector2f(1 + BSound.WIDTH, 1)).vr, 1e-6f);
		assertEquals(0.4f, new PlayInfo((byte) 1, 0, 0.8f, data, center, new BVector2f(1, 1 + BSound.WIDTH + BSound.DISTANCE / 2)).vr, 1e-6f);
		// With 1000 bytes, a rag of 10 starts 440 bytes in, while a rag of 100 would pass the end
		// and is capped at 1000.
		assertEquals(440, new PlayInfo((byte) 1, 10, 1f, data).wroteData);
		assertEquals(1000, new PlayInfo((byte) 1, 100, 1f, data).wroteData);
	}

	@Test
	public void playsALoadedEffectToTheEnd() throws Exception {
		File wav = File.createTempFile("obvifen-se", ".wav");
		wav.deleteOnExit();
		// 8820 bytes of 16-bit mono samples are 4410 frames, or 0.2 s at 22050 Hz; the frame
		// position check below expects all of them.
		byte[] pcm = new byte[8820];
		for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
		AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
				AudioFileFormat.Type.WAVE, wav);
		SEBundle bundle = new SEBundle();
		bundle.put((byte) 1, wav.toURI().toURL());

		ImplementBAudio audio = new ImplementBAudio();
		try {
			assertTrue("no sound device: set ALSA_CONFIG_PATH to stubs/asound.conf", audio.isSERunning());
			audio.setSEBundle(bundle);
			// The source lines already open on every mixer are collected before any effect plays,
			// so the one whose frame position moves is the one that played the effect.
			ArrayList<SourceDataLine> lines = new ArrayList<SourceDataLine>();
			Mixer.Info[] infos = AudioSystem.getMixerInfo();
			for (int i = 0; i < infos.length; i++) {
				Line[] open = AudioSystem.getMixer(infos[i]).getSourceLines();
				for (int j = 0; j < open.length; j++) lines.add((SourceDataLine) open[j]);
			}
			// Effect 2 is not in the bundle, so only effect 1 should reach a line; the count check
			// below expects exactly one line with frames played.
			audio.playSE((byte) 2, 0);
			audio.playSE((byte) 1, 0);
			SourceDataLine played = null;
			int playedNum = 0;
			// Polls every 20 ms for up to 5 s until some line has played frames and no line is
			// running, which means playback has drained.
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				played = null;
				playedNum = 0;
				boolean running = false;
				for (int i = 0; i < lines.size(); i++) {
					SourceDataLine line = lines.get(i);
					running |= line.isRunning();
					if (line.getLongFramePosition() > 0) {
						played = line;
						playedNum++;
					}
				}
				if (played != null && !running) break;
			}
			assertEquals(1, playedNum);
			assertEquals(pcm.length / 2, played.getLongFramePosition());
			assertTrue(!played.isRunning());
		} finally {
			// Effects are turned off even when an assert fails, so later tests start with them
			// stopped.
			audio.setSEEnable(false);
		}
	}

	@Test(timeout = 20000)
	public void soundStopsRightAfterItStarts() {
		// Repeating ten times catches a stop that is missed when it comes right after the start;
		// the timeout fails the test if stopping hangs.
		for (int i = 0; i < 10; i++) {
			BSound sound = new BSound(1);
			assertTrue(sound.isRunning());
			sound.setEnable(false);
			assertFalse(sound.isRunning());
		}
	}

	@Test
	public void bgmVolumeScalesTheSynthesizersOwnVolume() throws Exception {
		BBGM bgm = new BBGM();
		bgm.setEnable(true);
		try {
			bgm.setVolume(127);
			// The synthesizer is a private field read through reflection; controller 7 is the MIDI
			// channel volume, which a volume of 127 must set to 100.
			Field field = BBGM.class.getDeclaredField("synthesizer");
			field.setAccessible(true);
			assertEquals(100, ((Synthesizer) field.get(bgm)).getChannels()[0].getController(7));
		} finally {
			bgm.setEnable(false);
		}
	}
}
