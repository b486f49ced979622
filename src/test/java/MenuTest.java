/*
 * Drives the game through Phone from start-up and the main menu into each menu entry, asserting on
 * screen ids, menu cursors, pages and the static SoundPlayer state read by reflection. Saves are
 * made by setting game fields and calling the canvas's own saveGame, then read back through
 * loadGame or the continue entry. Requests the game hands to the platform are caught from the
 * emulator's message listener and polled with a timeout. Each test builds a new Phone, which
 * releases the previous one's held event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.jar.Manifest;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;

/** Start-up, the main menu and its entries, sound options, help, credits, more games, exit and pause. */
public class MenuTest {

	/** What the emulator was asked to show: platformRequest ends up here as "... following URL: <url>". */
	private static final List<String> requests = new Vector<String>();

	static {
		// The listener is added once per class load and keeps every message text, so tests that
		// read requests clear the shared list first; Vector's synchronized methods keep the
		// listener's adds and the polling removes from interleaving within a call.
		Message.addListener((level, title, text, error) -> requests.add(text));
	}

	/**
	 * Fields may be byte, short or int, so unboxing through Number lets assertions compare plain
	 * ints.
	 */
	private static int i(Object o) {
		return ((Number) o).intValue();
	}

	private static Object noArgs(Phone p, Object target, String method) {
		return p.call(target, method, new Class[0], new Object[0]);
	}

	/**
	 * Reads the static player's state, compared against Player.STARTED or Player.CLOSED.
	 */
	private static int player(Phone p) {
		return ((Player) p.get("SoundPlayer", null, "player")).getState();
	}

	/**
	 * Lines are joined with no separator, so a wrapped message compares as one string.
	 */
	private static String message(Phone p) {
		return String.join("", (String[]) p.get("GameCanvas", p.canvas, "messageLines"));
	}

	/** A save as the game writes it: stage 7, level 5, 1234 money, fire sword bought. */
	private static void save(Phone p) {
		Object world = p.get("GameCanvas", p.canvas, "state");
		// Resetting first makes the saved record differ from a new game only in the fields set
		// below.
		noArgs(p, p.canvas, "resetGame");
		p.set("BattleScene", world, "stageId", (short) 7);
		p.set("BattleScene", world, "money", 1234);
		p.set("Actor", p.get("BattleScene", world, "player"), "prevEnergy", (short) 5);
		// sending is true while saving and false afterwards, so continueGame seeing true proves
		// the value came from the record.
		p.set("PayPointMenu", null, "sending", true);
		assertEquals(Boolean.TRUE, noArgs(p, p.canvas, "saveGame"));
		// The second reset clears the in-memory world, so later checks can only pass through
		// loading.
		noArgs(p, p.canvas, "resetGame");
		p.set("PayPointMenu", null, "sending", false);
	}

	/** The descriptor the README starts the game with, as --propertiesjad hands it to the emulator. */
	private static void descriptor() throws Exception {
		// The emulator keeps the descriptor in a private manifest; reading the jad file into it
		// makes the descriptor's properties visible to the game.
		Field jad = Common.class.getDeclaredField("jad");
		jad.setAccessible(true);
		try (InputStream in = new FileInputStream("GMIDlet.jad")) {
			((Manifest) jad.get(MIDletBridge.getMicroEmulator())).read(in);
		}
	}

	private static String requested() throws InterruptedException {
		// Polls up to 100 times at 20 ms, about two seconds, and yields null if nothing arrived.
		for (int n = 0; n < 100 && requests.isEmpty(); n++) {
			Thread.sleep(20);
		}
		// Takes the oldest request and keeps only the text after "following URL: ".
		return requests.isEmpty() ? null : requests.remove(0).replaceFirst(".*following URL: ", "");
	}

	@Test
	public void startUp() {
		Phone p = new Phone();
		// Paints exactly enough frames for the start-up counter to reach 19, whatever it already
		// is.
		p.frames(19 - i(p.get("GameCanvas", null, "frame")));
		assertEquals(19, p.screen());
		p.frames(1);
		assertEquals(20, p.screen());
		p.press('1');
		assertEquals(21, p.screen());
		p.press('5');
		assertEquals(22, p.screen());
		assertEquals(1, i(p.get("SoundPlayer", null, "mode")));
		assertEquals(60, i(p.get("SoundPlayer", null, "volume")));
		assertEquals(Player.STARTED, player(p));
		// Screen 22 stays through 21 more frames and the next one reaches the main menu.
		p.frames(21);
		assertEquals(22, p.screen());
		p.frames(1);
		assertEquals(23, p.screen());
	}

	@Test
	public void mainMenu() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.LEFT);
		// The cursor wraps: left from entry 0 gives 7, right from 7 gives 0.
		assertEquals(7, i(p.get("GameCanvas", null, "frame")));
		p.press(Phone.RIGHT);
		assertEquals(0, i(p.get("GameCanvas", null, "frame")));
		// Four presses of 6 reach entry 4, the same entry helpAndCredits opens as screen 29.
		p.press('6', 4);
		p.press(Phone.LSK);
		assertEquals(29, p.screen());
	}

	@Test
	public void newGame() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press('5');
		assertEquals(16, p.screen());
		for (int n = 0; n < 60 && p.screen() == 16; n++) {
			p.frames(1);
		}
		assertEquals(2, p.screen());

		p = new Phone().toMenu(Phone.RSK);
		save(p);
		p.press('5');
		// With a save present, a new game first asks for confirmation on screen 1; cancelling
		// keeps the save loadable.
		assertEquals(1, p.screen());
		p.press(Phone.RSK);
		assertEquals(23, p.screen());
		assertTrue((Boolean) noArgs(p, p.canvas, "loadGame"));
		Object world = p.get("GameCanvas", p.canvas, "state");
		assertEquals(7, i(p.get("BattleScene", world, "stageId")));
		p.press('5');
		p.press(Phone.LSK);
		assertEquals(16, p.screen());
		// Confirming starts over: stage, money and level are back at their new-game values.
		assertEquals(0, i(p.get("BattleScene", world, "stageId")));
		assertEquals(0, i(p.get("BattleScene", world, "money")));
		assertEquals(1, i(p.get("Actor", p.get("BattleScene", world, "player"), "prevEnergy")));
	}

	@Test
	public void continueGame() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.RIGHT);
		p.press('5');
		assertEquals(23, p.screen());
		// With no save yet, continue stays on the menu and shows this message.
		assertEquals("Начните новую игру", message(p));
		p.frames(30);

		save(p);
		p.press('5');
		Object world = p.get("GameCanvas", p.canvas, "state");
		for (int n = 0; n < 200 && p.screen() != 26; n++) {
			p.frames(1);
		}
		assertEquals(26, p.screen());
		assertEquals(7, i(p.get("BattleScene", world, "stageId")));
		assertEquals(1234, i(p.get("BattleScene", world, "money")));
		assertEquals(5, i(p.get("Actor", p.get("BattleScene", world, "player"), "prevEnergy")));
		assertEquals(Boolean.TRUE, p.get("PayPointMenu", null, "sending"));
	}

	@Test
	public void soundOptions() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.RIGHT, 3);
		p.press('5');
		assertEquals(18, p.screen());
		p.press(Phone.LSK);
		assertEquals(23, p.screen());
		assertEquals(1, i(p.get("SoundPlayer", null, "mode")));
		assertEquals(60, i(p.get("SoundPlayer", null, "volume")));
		assertEquals(Player.STARTED, player(p));

		// The parameter type must be byte for the reflective lookup to find setScreen.
		p.call(p.canvas, "setScreen", new Class[] {byte.class}, new Object[] {(byte) 27});
		p.press(Phone.DOWN, 2);
		p.press('5');
		assertEquals(18, p.screen());
		p.press(Phone.DOWN);
		// Right soft leaves the options without applying the change, so volume stays 60.
		p.press(Phone.RSK);
		assertEquals(27, p.screen());
		assertEquals(60, i(p.get("SoundPlayer", null, "volume")));
		p.press(Phone.DOWN, 2);
		p.press('5');
		p.press(Phone.DOWN);
		// Left soft applies the choice under the cursor, turning sound off: mode and volume 0.
		p.press(Phone.LSK);
		assertEquals(27, p.screen());
		assertEquals(0, i(p.get("SoundPlayer", null, "mode")));
		assertEquals(0, i(p.get("SoundPlayer", null, "volume")));
	}

	@Test
	public void helpAndCredits() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.RIGHT, 2);
		p.press('5');
		assertEquals(28, p.screen());
		// Nine presses on seven pages stop at page 6, so paging clamps rather than wraps.
		p.press(Phone.RIGHT, 9);
		assertEquals(7, i(p.get("GameCanvas", p.canvas, "pageCount")));
		assertEquals(6, i(p.get("GameCanvas", null, "page")));
		p.press(Phone.LEFT);
		assertEquals(5, i(p.get("GameCanvas", null, "page")));
		p.press(Phone.RSK);
		assertEquals(23, p.screen());

		p.press(Phone.RIGHT, 4);
		p.press('5');
		assertEquals(29, p.screen());
		assertEquals(0, i(p.get("GameCanvas", null, "page")));
		p.press('6', 2);
		assertEquals(2, i(p.get("GameCanvas", p.canvas, "pageCount")));
		assertEquals(1, i(p.get("GameCanvas", null, "page")));
		p.press(Phone.RSK);
		assertEquals(23, p.screen());
	}

	@Test
	public void moreGames() throws Exception {
		Phone p = new Phone().toMenu(Phone.RSK);
		descriptor();
		requests.clear();
		p.press(Phone.RIGHT, 5);
		p.press('5');
		assertEquals(32, p.screen());
		p.press(Phone.RIGHT, 3);
		p.press(Phone.LEFT);
		// Right three times then left once leaves the cursor at game index 2.
		assertEquals(2, i(p.get("GameCanvas", p.canvas, "gameIndex")));
		p.press(Phone.LSK);
		// The requested address ends with the index plus one, 3 for index 2.
		assertEquals("http://localhost/games/3", requested());
		// After the request the game's midlet is no longer the current one.
		assertNotEquals(p.midlet, MIDletBridge.getCurrentMIDlet());

		p = new Phone().toMenu(Phone.RSK);
		requests.clear();
		p.press(Phone.LEFT);
		p.press('5');
		assertEquals("http://localhost/", requested());
		assertNotEquals(p.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void exit() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.LEFT, 2);
		p.press('5');
		assertEquals(31, p.screen());
		// Right soft cancels the exit question; only the left soft confirm destroys the midlet.
		p.press(Phone.RSK);
		assertEquals(23, p.screen());
		assertFalse((Boolean) p.get("GMIDlet", p.midlet, "destroyed"));
		p.press(Phone.LEFT, 2);
		p.press('5');
		p.press(Phone.LSK);
		assertTrue((Boolean) p.get("GMIDlet", p.midlet, "destroyed"));
		assertNotEquals(p.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void pause() {
		Phone p = new Phone().toMenu(Phone.LSK);
		p.press(Phone.RIGHT, 2);
		p.press('5');
		// Hiding the canvas and painting one frame pauses the game (screen 11) and closes the
		// player.
		noArgs(p, p.canvas, "hideNotify");
		p.frames(1);
		assertEquals(11, p.screen());
		assertEquals(Player.CLOSED, player(p));
		noArgs(p, p.canvas, "showNotify");
		// On the pause screen left soft does nothing; right soft resumes into help and restarts
		// the player.
		p.press(Phone.LSK);
		assertEquals(11, p.screen());
		p.press(Phone.RSK);
		assertEquals(28, p.screen());
		assertEquals(Player.STARTED, player(p));
	}

	@Test
	public void pauseAfterIdleFramesEveryTime() {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press('0');
		// Repeating the cycle checks the idle count restarts after each resume: 100 idle frames
		// keep the menu, 20 more reach the pause.
		for (int n = 0; n < 2; n++) {
			p.frames(100);
			assertEquals(23, p.screen());
			p.frames(20);
			assertEquals(11, p.screen());
			p.press(Phone.RSK);
			assertEquals(23, p.screen());
		}
	}

	@Test
	public void startUpSoundQuestionAfterAPause() {
		Phone p = new Phone();
		p.press(Phone.FIRE, 2);
		// Left unanswered for 120 frames, the sound question gives way to the pause screen; after
		// resuming, left soft still answers it.
		p.frames(120);
		assertEquals(11, p.screen());
		p.press(Phone.RSK);
		p.press(Phone.LSK);
		assertEquals(22, p.screen());
		assertEquals(60, i(p.get("SoundPlayer", null, "volume")));
		assertEquals(Player.STARTED, player(p));
	}
}
