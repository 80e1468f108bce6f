/*
 * Launches the EasyKaleidoscope MIDlet in MicroEmulator's headless phone and checks it by sampling
 * pixels from the emulated display image. Each test starts a fresh MIDlet in startMidlet, waits
 * for an EKCanvas to become current, then sends key presses or commands through the DisplayAccess
 * bridge. It sleeps after each action so the MIDlet can repaint before pixels are read.
 * Coordinates are taken from the canvas centre stored in midX and midY, so press and pixel need
 * startMidlet to have run first.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs the real MIDlet in MicroEmulator's headless phone and reads what reaches its screen. */
public class EasyKaleidoscopeTest {

	/**
	 * START is the stroke colour expected before any FIRE press, and WHITE is the colour expected
	 * after one.
	 */
	static final int START = 0x8038ff, WHITE = 0xffffff, BLACK = 0x000000;
	EKCanvas canvas;
	int midX, midY;

	@Before
	public void startMidlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "EasyKaleidoscope"});
		awaitCanvas();
		canvas = (EKCanvas) display().getCurrent();
		midX = canvas.getWidth() / 2;
		midY = canvas.getHeight() / 2;
		// Gives the first paint time to finish, so the black background is on screen before any
		// pixel is read.
		Thread.sleep(300);
	}

	static void awaitCanvas() throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, and returns without failing on
		// timeout, so a slow start shows up as a failed cast or assertion later.
		for (int i = 0; i < 100 && !(display().getCurrent() instanceof EKCanvas); i++) {
			Thread.sleep(50);
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	void press(int... gameActions) throws InterruptedException {
		for (int action : gameActions) {
			// Game actions become this canvas's key codes, and each one is pressed and then
			// released; the final 300 ms sleep lets the repaint land before the caller reads
			// pixels.
			display().keyPressed(canvas.getKeyCode(action));
			display().keyReleased(canvas.getKeyCode(action));
			Thread.sleep(30);
		}
		Thread.sleep(300);
	}

	void command(Command command) throws InterruptedException {
		// Delivers the command as if it had been chosen on whatever screen is current.
		display().commandAction(command, display().getCurrent());
		Thread.sleep(300);
	}

	/** The colour on the phone's screen at x, y counted from the centre. */
	int pixel(int x, int y) {
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
		// The mask drops the alpha byte, so results compare against plain 24-bit RGB constants.
		return screen.getRGB(midX + x, midY + y) & 0xffffff;
	}

	/** Asserts the colour at each point a, b given and its seven mirror images. */
	void assertMirrored(int colour, int... points) {
		for (int i = 0; i < points.length; i += 2) {
			int a = points[i], b = points[i + 1];
			// Every sign combination, with and without swapping the axes, gives the eight mirror
			// images of a point about the centre.
			for (int[] p : new int[][] {{a, b}, {a, -b}, {-a, b}, {-a, -b}, {b, a}, {b, -a}, {-b, a}, {-b, -a}}) {
				assertEquals("pixel at " + p[0] + "," + p[1], colour, pixel(p[0], p[1]));
			}
		}
	}

	@Test
	public void startShowsTheFullScreenCanvasOnBlackAndResumeKeepsIt() throws Exception {
		assertTrue(display().isFullScreenMode());
		assertEquals(BLACK, pixel(20, 20));
		press(Canvas.RIGHT);
		// another screen covers the canvas while the MIDlet is paused
		Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).setCurrent(new Form("Call"));
		// Pausing and then restarting mimics an interruption; the canvas and its drawing are
		// expected to come back unchanged.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(300);
		assertSame(canvas, display().getCurrent());
		assertTrue(display().isFullScreenMode());
		assertEquals(START, pixel(2, 0));
		assertEquals(BLACK, pixel(20, 20));
	}

	@Test
	public void arrowKeysPaintTheStrokeMirroredSixteenTimes() throws Exception {
		// Each press moves 5 pixels, so RIGHT followed by four UPs ends the stroke at (5, -20).
		press(Canvas.RIGHT, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP);
		// (5, -20) mirrored, and turned 45 degrees to (-10, 17)
		assertMirrored(START, 5, -20, -10, 17);
		press(Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN);
		assertEquals(START, pixel(-10, 10));
		assertEquals(BLACK, pixel(0, 10));
	}

	@Test
	public void fireChangesTheColourOfTheNextMove() throws Exception {
		press(Canvas.FIRE);
		assertEquals(START, pixel(0, 0));
		press(Canvas.RIGHT);
		assertEquals(WHITE, pixel(5, 0));
	}

	@Test
	public void clearBlanksTheScreenAndRestartsAtTheCentre() throws Exception {
		press(Canvas.FIRE, Canvas.RIGHT);
		command(EasyKaleidoscope.clearCommand);
		assertEquals(BLACK, pixel(5, 0));
		press(Canvas.UP);
		assertEquals(START, pixel(0, -5));
		assertEquals(BLACK, pixel(5, -5));
	}

	@Test
	public void helpClearsTheCanvasAndShowsTheHelpAlert() throws Exception {
		press(Canvas.FIRE, Canvas.RIGHT);
		command(EasyKaleidoscope.helpCommand);
		Alert alert = (Alert) display().getCurrent();
		assertEquals("Help", alert.getTitle());
		assertTrue(alert.getString().startsWith("To paint press UP, DOWN, LEFT or RIGHT."));
		assertEquals(3000, alert.getTimeout());
		awaitCanvas();
		press(Canvas.UP);
		assertEquals(START, pixel(0, -5));
		assertEquals(BLACK, pixel(20, 20));
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		command(EasyKaleidoscope.exitCommand);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof EasyKaleidoscope);
	}

	@Test
	public void aMoveOffScreenIsRefusedAtTheEdge() throws Exception {
		// One press more than midY / 5 is enough to reach the top edge; for example, midY 160
		// gives 33 UPs, a 165-pixel request, so the cursor should stop at row -midY.
		int[] pastTheTop = new int[midY / 5 + 1];
		Arrays.fill(pastTheTop, Canvas.UP);
		press(pastTheTop);
		press(Canvas.RIGHT);
		assertEquals(START, pixel(5, -midY));
	}

	@Test
	public void theColourCycleWrapsAfterSixSteps() throws Exception {
		press(Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.RIGHT);
		// After six FIRE presses the colour is neither START nor WHITE, and a seventh gives WHITE
		// again, the same as a single press.
		assertEquals(0x68d0ff, pixel(5, 0));
		press(Canvas.FIRE, Canvas.RIGHT);
		assertEquals(WHITE, pixel(10, 0));
	}

	@Test
	public void anyExitCommandEndsTheMidlet() throws Exception {
		// A fresh EXIT-type command added to no screen is still expected to end the MIDlet, so it
		// must not be matched only against exitCommand.
		command(new Command("Quit", Command.EXIT, 1));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof EasyKaleidoscope);
	}
}
