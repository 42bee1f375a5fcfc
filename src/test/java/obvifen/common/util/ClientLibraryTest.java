/*
 * Tests small client helpers: the language translator's placeholder filling and fallback, the MD5
 * tool's command line and hex conversion, and the help window's text loading. It also tests the
 * byte-counting stream wrappers and two packet flushers, a threaded one that writes from its own
 * thread and a null one that writes on the caller's thread. Sink and Flusher record flushes, the
 * close, the writer thread and the stop callback, so the tests can check them.
 */
package obvifen.common.util;

import static org.junit.Assert.*;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class ClientLibraryTest {

	/** Records the flushes and the close it gets. */
	static class Sink extends ByteArrayOutputStream {
		int flushes;
		boolean closed;
		public void flush() {
			flushes++;
		}
		public void close() {
			closed = true;
		}
	}

	/**
	 * Records which thread runs the writer loop and whether afterStop was called.
	 */
	static class Flusher extends ImplementDataFlusher {
		/**
		 * This field is volatile because the test thread polls it while the flusher thread sets
		 * it.
		 */
		volatile Thread writer;
		boolean stopped;
		Flusher(Sink out) {
			super("test writer", out);
		}
		public void run() {
			writer = Thread.currentThread();
			super.run();
		}
		public void afterStop() {
			stopped = true;
		}
	}

	@Test
	public void translatorFillsPlaceholdersAndEchoesUnknownKeys() {
		LanguageTranslator t = new LanguageTranslator();
		// <argN> is replaced by element N of the array, so Hello from index 1 comes first.
		t.setValue("HELLO", "<arg1>, <arg0>!");
		assertEquals("Hello, world!", t.translate("HELLO", new String[] {"world", "Hello"}));
		// An unknown key comes back as itself; when arguments are given, a colon and the arguments
		// joined by commas follow it.
		assertEquals("NONE:a,b", t.translate("NONE", new String[] {"a", "b"}));
		assertEquals("NONE", t.translate("NONE"));
	}

	@Test
	public void md5ToolPrintsHashesAndConvertsHex() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// main prints one hash per argument, each on its own line; System.out is captured here
			// and restored in finally.
			MD5Tool.main(new String[] {"hello", "world"});
		} finally {
			System.setOut(old);
		}
		String nl = System.lineSeparator();
		assertEquals("5d41402abc4b2a76b9719d911017c592" + nl + "7d793037a0760186574b0282f2f435e7" + nl, buf.toString());

		assertEquals("fc5e038d38a57032085441e7fe7010b0", MD5Tool.makeString(MD5Tool.makeHash("helloworld".getBytes())));
		// The hex round trip keeps leading zeros and bytes of 0x80 and above; an odd-length string
		// such as abc gives null.
		assertEquals("000aff7f80", MD5Tool.makeString(MD5Tool.makeBytes("000aff7f80")));
		assertNull(MD5Tool.makeBytes("abc"));
	}

	@Test
	public void helpPanelShowsUtf8Text() {
		// help.txt holds non-ASCII text, so the compare fails unless the panel reads the file as
		// UTF-8.
		HelpPanel panel = new HelpPanel("Help", getClass().getResource("help.txt"));
		try {
			JScrollPane pane = (JScrollPane) panel.getContentPane().getComponent(0);
			JTextArea text = (JTextArea) pane.getViewport().getView();
			assertEquals("Obvifen \u30d8\u30eb\u30d7\nW/A/S/D: \u79fb\u52d5\n", text.getText());
		} finally {
			panel.dispose();
		}
	}

	@Test
	public void mesureStreamsCountBytesAndReset() throws Exception {
		MesureInputStream in = new MesureInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
		byte[] b = new byte[3];
		assertEquals(3, in.read(b));
		assertArrayEquals(new byte[] {1, 2, 3}, b);
		assertEquals(3, in.getReceive());
		// resetReceive only zeroes the count; the stream goes on at byte 4.
		in.resetReceive();
		assertEquals(4, in.read());
		assertEquals(1, in.getReceive());

		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		// The wrapper passes flush through to the buffered stream beneath it, which is why sink
		// holds abc; getSend counts bytes written whether or not they were flushed.
		MesureOutputStream out = new MesureOutputStream(new BufferedOutputStream(sink));
		out.write("abc".getBytes());
		out.flush();
		assertEquals("abc", sink.toString());
		assertEquals(3, out.getSend());
		out.resetSend();
		out.write('d');
		assertEquals(1, out.getSend());
	}

	@Test
	public void threadedFlusherWritesBurstInOrderAndStops() throws Exception {
		Sink out = new Sink();
		Flusher f = new Flusher(out);
		f.start();
		// A waiting writer takes the whole burst after the last packet's notify.
		while (f.writer == null || f.writer.getState() != Thread.State.WAITING) {
			Thread.sleep(1);
		}
		assertTrue(f.isAlive());
		// Two packets without a flush and then one through the one-argument call must come out as
		// a single flush.
		f.sendPacket("a".getBytes(), false);
		f.sendPacket("b".getBytes(), false);
		f.sendPacket("c".getBytes());
		// dispose then waitForStop must end the thread, call afterStop and close the sink.
		f.dispose();
		f.waitForStop();
		assertEquals("abc", out.toString());
		assertEquals(1, out.flushes);
		assertTrue(f.stopped);
		assertTrue(out.closed);
		assertFalse(f.isAlive());
	}

	@Test(timeout = 10000)
	public void threadedFlusherTakesPacketsRightAfterStart() throws Exception {
		Sink out = new Sink();
		Flusher f = new Flusher(out);
		f.start();
		// This test does not wait for the writer to be ready: a packet sent right after start must
		// still be written, and the timeout turns a hang in waitForStop into a failure.
		f.sendPacket("a".getBytes());
		f.dispose();
		f.waitForStop();
		assertEquals("a", out.toString());
	}

	@Test
	public void nullFlusherWritesDirectlyAndStops() {
		Sink out = new Sink();
		NullDataFlusher f = new NullDataFlusher(out);
		f.start();
		f.sendPacket("a".getBytes());
		// Bytes reach the sink at once on this thread; only the one-argument call flushes, giving
		// one flush.
		f.sendPacket("b".getBytes(), false);
		assertEquals("ab", out.toString());
		assertEquals(1, out.flushes);
		assertTrue(f.isAlive());
		// isAlive stays true from start until dispose, which also closes the sink.
		f.dispose();
		assertFalse(f.isAlive());
		assertTrue(out.closed);
	}
}
