/*
 * Drives the HelloWorld MIDlet inside the headless MicroEmulator. Each test starts a fresh MIDlet,
 * then sends key presses through the emulator's display access and waits for the event thread to
 * finish with them. Afterwards it checks the canvas's public fields and reads pixels from the
 * emulated screen. Helpers build on one another: pick moves the cursor with action, action sends
 * keys with key, and key waits with sync.
 */
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Plays the game as the phone does: the headless emulator creates the MIDlet and starts it, and
 * keys reach the board through the display.
 */
public class HelloWorldTest {

	/**
	 * The polling loops in start and poundQuitsAfterAWin would otherwise spin forever if the
	 * MIDlet never appears or never leaves.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(20);

	HelloWorld midlet;

	/** Starts the game in the emulator and waits until its screen is set. */
	@Before
	public void start() throws InterruptedException {
		// The bridge may still hold an earlier test's MIDlet, so the wait below needs a new one,
		// not just a non-null one.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		// The system class loader makes the emulator load the same HelloWorld class that the cast
		// below names, so the cast succeeds.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "HelloWorld"});
		while (MIDletBridge.getCurrentMIDlet() == before || Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null)
			Thread.sleep(10);
		midlet = (HelloWorld) MIDletBridge.getCurrentMIDlet();
	}

	HelloWorldCanvas board() {
		return (HelloWorldCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Presses a key as the host does. */
	void key(int keyCode) throws InterruptedException {
		// Sends both press and release, so the board sees a whole keystroke.
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		sync();
	}

	/** Waits until the board has handled what the host sent and has repainted. */
	void sync() throws InterruptedException {
		// callSerially runs the runnable on the event thread after the events queued before it.
		// Once the latch opens, the key has been handled, and serviceRepaints then flushes
		// painting so that pixel reads are current.
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await();
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().serviceRepaints();
	}

	/**
	 * Key codes come from the canvas's own mapping, so the test does not depend on the device
	 * keymap.
	 */
	void action(int gameAction, int times) throws InterruptedException {
		for (int i = 0; i < times; i++)
			key(board().getKeyCode(gameAction));
	}

	/**
	 * Three moves up and left reach the top-left cell from anywhere on the 4x4 board, since the
	 * cursor stops at the edges. For example, pick(1, 2) then goes down 1, right 2, and fires.
	 */
	void pick(int row, int column) throws InterruptedException {
		action(Canvas.UP, 3);
		action(Canvas.LEFT, 3);
		action(Canvas.DOWN, row);
		action(Canvas.RIGHT, column);
		action(Canvas.FIRE, 1);
	}

	/** The two cells of a face, as {row, column, row, column}. */
	int[] cells(int face) {
		int[] found = new int[4];
		int n = 0;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				if (board().masyvas1[i][j] == face) {
					// Checked before writing, so a third cell with this face fails here instead of
					// overflowing the array.
					assertTrue("face " + face + " on more than two cells", n < 4);
					found[n++] = i;
					found[n++] = j;
				}
		assertEquals("face " + face + " not on two cells", 4, n);
		return found;
	}

	/** Turns both cells of the given faces in turn; the last pair is left face-up, unjudged. */
	void matchPairs(int faces) throws InterruptedException {
		for (int f = 0; f < faces; f++) {
			int[] c = cells(f);
			pick(c[0], c[1]);
			pick(c[2], c[3]);
		}
	}

	/**
	 * Alpha is masked off, so comparisons use plain 0xRRGGBB values such as red 0xff0000.
	 */
	int pixel(int x, int y) {
		int[] rgb = new int[1];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	void assertCleared() {
		// Eight faces on two cells each account for all 16 cells.
		for (int f = 0; f < 8; f++)
			cells(f);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				assertFalse(board().masyvas2[i][j] || board().masyvas3[i][j]);
	}

	@Test
	public void startShowsACoveredShuffledBoard() throws InterruptedException {
		assertNotNull(board().vir);
		assertCleared();
		// Waits for the first paint before reading the pixel.
		sync();
		assertEquals("cursor on the top-left cell", 0xff0000, pixel(0, 0));
	}

	@Test
	public void cursorMovesAndStopsAtTheEdges() throws InterruptedException {
		action(Canvas.UP, 1);
		action(Canvas.LEFT, 1);
		assertEquals(0, board().x0);
		assertEquals(0, board().y0);
		action(Canvas.DOWN, 4);
		action(Canvas.RIGHT, 4);
		assertEquals(3, board().x0);
		assertEquals(3, board().y0);
		action(Canvas.UP, 1);
		action(Canvas.LEFT, 1);
		assertEquals(2, board().x0);
		assertEquals(2, board().y0);
		assertEquals(0xff0000, pixel(board().kx[2][2], board().ky[2][2]));
	}

	@Test
	public void equalFacesAtTwoCellsMatch() throws InterruptedException {
		int[] a = cells(0);
		int[] b = cells(1);
		pick(a[0], a[1]);
		pick(a[2], a[3]);
		// This third pick is what judges the first pair.
		pick(b[0], b[1]);
		assertTrue("the first pair", board().masyvas3[a[0]][a[1]] && board().masyvas3[a[2]][a[3]]);
		pick(b[0], b[1]);
		pick(a[0], a[1]);
		assertFalse("the same cell twice is no match", board().masyvas3[b[0]][b[1]]);
		pick(b[2], b[3]);
		assertTrue("a later turn shows both", board().masyvas2[a[0]][a[1]] && board().masyvas2[b[2]][b[3]]);
		pick(b[0], b[1]);
		assertFalse(board().masyvas3[b[2]][b[3]]);
		assertFalse("turned back", board().masyvas2[b[2]][b[3]]);
		assertTrue(board().masyvas2[b[0]][b[1]]);
	}

	@Test
	public void allPairsWin() throws InterruptedException {
		matchPairs(8);
		// Star and pound are ignored before the last pair is judged: the MIDlet stays current and
		// face 0 stays matched.
		assertFalse("seven pairs are no win", board().kartoti);
		key(Canvas.KEY_STAR);
		key(Canvas.KEY_POUND);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertTrue(board().masyvas3[cells(0)[0]][cells(0)[1]]);
		action(Canvas.FIRE, 1);
		assertTrue(board().kartoti);
	}

	@Test
	public void starPlaysAgainAfterAWin() throws InterruptedException {
		matchPairs(8);
		action(Canvas.FIRE, 1);
		key(Canvas.KEY_STAR);
		assertFalse(board().kartoti);
		assertCleared();
	}

	@Test
	public void poundQuitsAfterAWin() throws InterruptedException {
		matchPairs(8);
		action(Canvas.FIRE, 1);
		// Only the press is sent, then the test polls, because key would sync on the display of
		// the MIDlet that is quitting.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(Canvas.KEY_POUND);
		while (MIDletBridge.getCurrentMIDlet() == midlet)
			Thread.sleep(10);
	}

	@Test
	public void pausedGameStartsAFreshBoard() throws Exception {
		HelloWorldCanvas first = board();
		pick(1, 1);
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		sync();
		assertNotSame(first, board());
		assertCleared();
		// Ends the resumed MIDlet, which no key in this test closes.
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
	}
}
