import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Collision's draw queue, camera, transforms and rectangle test, seen on the game's own screens. */
public class CollisionTest {

	private static final int BROWN = 7553569, RED = 0xff0000, BLUE = 0x0000ff;

	@Test
	public void messageBoxIsPaintedOverTheInventoryQueuedAfterIt() {
		Phone p = PlayTest.stage(1);
		p.press(Phone.RSK);
		p.press(Phone.LEFT, 2);
		assertEquals(17, p.screen());
		// backdrop: cream border then brown inside, both layer 0, in call order
		assertEquals(BROWN, pixel(p, 10, 160));
		p.press(Phone.FIRE);
		p.frames(5);
		// the message box (layer 3000) is queued before the inventory (layers 0..3)
		assertEquals(0, pixel(p, 10, 160));
	}

	@Test
	public void stageHudStaysOnScreenWhenTheCameraFollowsThePlayer() {
		Phone p = PlayTest.stage(1);
		// The loop is capped at 100 presses, so a camera that never moves fails the assert instead
		// of looping.
		for (int i = 0; i < 100 && cameraX(p) < 60; i++) {
			p.press(Phone.RIGHT);
		}
		assertTrue(cameraX(p) >= 60);
		// kill counter's box, queued at (cameraX + 193, cameraY + 59)
		assertEquals(0x100A53, pixel(p, 200, 64));
	}

	@Test
	public void helpTitleOrnamentsAreMirroredOnTheRight() {
		Phone p = new Phone().toMenu(Phone.RSK);
		// image 138 (40×29): columns 0..19 red, 20..39 blue
		Image ornament = Image.createImage(40, 29);
		Graphics g = ornament.getGraphics();
		g.setColor(RED);
		g.fillRect(0, 0, 20, 29);
		g.setColor(BLUE);
		g.fillRect(20, 0, 20, 29);
		((Image[]) p.get("Collision", null, "images"))[138] = ornament;
		p.press(Phone.RIGHT, 2);
		p.press(Phone.FIRE);
		assertEquals(28, p.screen());
		// left piece at x 76..115 as it is; right piece at x 124..163 with transform flag 1 (mirror)
		assertEquals(RED, pixel(p, 80, 75));
		// Mirroring swaps the halves, so the right piece shows blue at its left and red at its
		// right.
		assertEquals(BLUE, pixel(p, 127, 75));
		assertEquals(RED, pixel(p, 160, 75));
	}

	@Test
	public void touchAreasReachUpFromTheirBottomEdge() {
		Phone p = new Phone().toMenu(Phone.RSK);
		touch(p, 30, 240);
		assertEquals(0, menuCursor(p));
		// left arrow area (0, 307, 60, 60): x 0..59, y 248..307
		touch(p, 30, 300);
		assertEquals(7, menuCursor(p));
		p.press(Phone.RIGHT, 3);
		p.press(Phone.FIRE);
		assertEquals(28, p.screen());
		// right soft key (185, 320, 55, 30)
		touch(p, 200, 300);
		assertEquals(23, p.screen());
	}

	/** New game from the main menu, but the loading screen loads stage 1 instead of the tutorial. */
	private static void touch(Phone p, int x, int y) {
		Class[] xy = new Class[] {int.class, int.class};
		Object[] at = new Object[] {new Integer(x), new Integer(y)};
		// Both press and release go to the canvas, then one frame is painted so the result is on
		// screen.
		p.call(p.canvas, "pointerPressed", xy, at);
		p.call(p.canvas, "pointerReleased", xy, at);
		p.frames(1);
	}

	private static int menuCursor(Phone p) {
		return ((Number) p.get("GameCanvas", null, "frame")).intValue();
	}

	private static int cameraX(Phone p) {
		return ((Number) p.get("Collision", null, "cameraX")).intValue();
	}

	private static int pixel(Phone p, int x, int y) {
		int[] rgb = new int[1];
		p.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so colours compare as plain RGB.
		return rgb[0] & 0xffffff;
	}
}
