import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Playing the game: the tutorial, a stage, its exit and the stage map, the in-game menu, the objects used with 5,
 * the bike, death and the ending, each driven by the phone's keys through the game's own code.
 */
public class PlayTest {

	static final int YELLOW = 0xffff00, RED = 0xff0000, WHITE = 0xffffff;

	// ---- helpers: reading the game, holding keys, a player that fights ----

	static int i(Object o) {
		return ((Number) o).intValue();
	}

	static Object world(Phone p) {
		return p.get("GameCanvas", p.canvas, "state");
	}

	static Object hero(Phone p) {
		return p.get("BattleScene", world(p), "player");
	}

	static int heroInt(Phone p, String field) {
		return i(p.get("Actor", hero(p), field));
	}

	static int worldInt(Phone p, String field) {
		return i(p.get("BattleScene", world(p), field));
	}

	static Object[] enemies(Phone p) {
		return (Object[]) p.get("BattleScene", world(p), "enemies");
	}

	static int actorInt(Phone p, Object a, String field) {
		return i(p.get("Actor", a, field));
	}

	static boolean locked(Phone p) {
		return ((Boolean) p.get("BattleScene", world(p), "inputLocked")).booleanValue();
	}

	/** Holds a key down for n frames, then lets it go. */
	static void hold(Phone p, int key, int n) {
		p.call(p.canvas, "keyPressed", new Class[] {int.class}, new Object[] {Integer.valueOf(key)});
		p.frames(n);
		p.call(p.canvas, "keyReleased", new Class[] {int.class}, new Object[] {Integer.valueOf(key)});
	}

	/** A new game from the main menu, started at the given stage instead of the tutorial; stops at its first frame of play. */
	static Phone stage(int n) {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.FIRE);
		// Set while the loading screen runs, so the chosen stage is built in place of the
		// tutorial.
		p.set("BattleScene", world(p), "stageId", Short.valueOf((short) n));
		for (int k = 0; k < 200 && p.screen() != 26; k++) {
			p.frames(1);
		}
		assertEquals(26, p.screen());
		return p;
	}

	/** Paints frames until the hero stands idle again. */
	static void idle(Phone p) {
		// State 1 is the standing state these helpers wait for.
		for (int k = 0; k < 60 && heroInt(p, "state") != 1; k++) {
			p.frames(1);
		}
	}

	/** Paints frames until the message box has gone. */
	static void messageGone(Phone p) {
		for (int k = 0; k < 60 && ((Boolean) p.get("GameCanvas", p.canvas, "messageShown")).booleanValue(); k++) {
			p.frames(1);
		}
	}

	/** Paints frames until the screen is the given one (at most max). */
	static void until(Phone p, int screen, int max) {
		for (int k = 0; k < max && p.screen() != screen; k++) {
			p.frames(1);
		}
		assertEquals(screen, p.screen());
	}

	/** Reads dialogs on with 5 while the story holds the keys. */
	static boolean readDialog(Phone p, int k) {
		if (!locked(p)) {
			return false;
		}
		// Pressing 5 on every third call leaves frames in between for the dialog to advance.
		if (k % 3 == 0) {
			p.press(Phone.FIRE);
		} else {
			p.frames(1);
		}
		return true;
	}

	/**
	 * One step towards a place dx, dy away with the arrows: across first, then along; each across step is held
	 * and followed by a pause, so that no two make a dash. False once within the tolerance.
	 */
	static boolean stepBy(Phone p, int dx, int dy, int tolerance) {
		if (Math.abs(dx) > tolerance) {
			hold(p, dx > 0 ? Phone.RIGHT : Phone.LEFT, 1);
			// The 4-frame pause keeps two quick presses from counting as a dash.
			p.frames(4);
		} else if (Math.abs(dy) > tolerance) {
			hold(p, dy > 0 ? Phone.DOWN : Phone.UP, 1);
		} else {
			return false;
		}
		return true;
	}

	/** Walks to (x, y) with the arrows. */
	static void walkTo(Phone p, int x, int y) {
		for (int k = 0; k < 600 && p.screen() == 26; k++) {
			if (readDialog(p, k)) {
				continue;
			}
			int dy = y - heroInt(p, "posY");
			// Vertical first; steps across run only once posY is within 6.
			if (Math.abs(dy) > 6) {
				hold(p, dy > 0 ? Phone.DOWN : Phone.UP, 1);
			} else if (!stepBy(p, x - heroInt(p, "posX"), 0, 6)) {
				return;
			}
		}
	}

	static Object nearestEnemy(Phone p) {
		Object best = null;
		int bd = Integer.MAX_VALUE;
		for (Object e : enemies(p)) {
			int k = actorInt(p, e, "kind"), s = actorInt(p, e, "state");
			// Only kinds 1..8 count, and states 0 and 13 are skipped.
			if (k >= 1 && k <= 8 && s != 0 && s != 13) {
				// Manhattan distance in world pixels.
				int d = Math.abs(actorInt(p, e, "posX") - heroInt(p, "posX")) + Math.abs(actorInt(p, e, "posY") - heroInt(p, "posY"));
				if (d < bd) {
					bd = d;
					best = e;
				}
			}
		}
		return best;
	}

	/** A coin or refill lying on the ground, reachable in the lane: {type, x, y, ...}. */
	static short[] pickup(Phone p) {
		java.util.Vector effects = (java.util.Vector) p.get("EffectManager", null, "effects");
		short[] bounds = (short[]) p.get("MapView", p.get("GameCanvas", p.canvas, "map"), "bounds");
		for (int k = 0; k < effects.size(); k++) {
			short[] fx = (short[]) effects.elementAt(k);
			// Types 26..28 with fx[4] at 0 qualify. fx[2] + 10 must lie in bounds[2]..bounds[3],
			// the lane's y range, so the hero can stand there.
			if (fx[0] >= 26 && fx[0] <= 28 && fx[4] == 0 && fx[2] + 10 >= bounds[2] && fx[2] + 10 <= bounds[3]) {
				return fx;
			}
		}
		return null;
	}

	/** Fights until no enemy is left standing. */
	static void clear(Phone p) {
		for (int k = 0; k < 3000 && nearestEnemy(p) != null && p.screen() == 26; k++) {
			fight(p, 1);
		}
		// Fails once 3000 steps are spent rather than looping on.
		assertEquals(null, nearestEnemy(p));
	}

	/** Goes to stand next to the nearest enemy, facing it, and waits there (3 does nothing). */
	static void approach(Phone p) {
		Object e = nearestEnemy(p);
		int ex = actorInt(p, e, "posX"), px = heroInt(p, "posX");
		// Aims 45 px to the near side of the enemy, on its row. Once there, 3 passes a frame so
		// the enemy can come and strike.
		if (!stepBy(p, (px < ex ? ex - 45 : ex + 45) - px, actorInt(p, e, "posY") - heroInt(p, "posY"), 6)) {
			p.press('3');
		}
	}

	/**
	 * Plays the current stage as a player does: reads dialogs, walks up to the nearest enemy, faces it and presses 5;
	 * with no enemy left picks up what lies about and walks right into the exit. Returns when the screen leaves play (or after max frames).
	 */
	static void fight(Phone p, int max) {
		// Screen 11 is left with the right soft key, so an idle pause cannot stop the run.
		for (int k = 0; k < max && (p.screen() == 26 || p.screen() == 11); k++) {
			if (p.screen() == 11) {
				p.press(Phone.RSK);
				continue;
			}
			if (readDialog(p, k)) {
				continue;
			}
			Object e = nearestEnemy(p);
			short[] item = pickup(p);
			if (e == null && item != null) {
				// picks up what the defeated dropped
				if (!stepBy(p, Math.max(0, item[1] - 16) - heroInt(p, "posX"), item[2] + 10 - heroInt(p, "posY"), 6)) {
					p.press('3');
				}
				continue;
			}
			if (e == null) {
				// With no enemy and nothing to pick up, walks right toward the exit.
				hold(p, Phone.RIGHT, 2);
				continue;
			}
			int ex = actorInt(p, e, "posX"), px = heroInt(p, "posX"), dx = ex - px;
			int py = heroInt(p, "posY"), dy = actorInt(p, e, "posY") - py;
			if (Math.abs(dx) > 100) {
				// Closes in on far enemies until about 60 px remain.
				stepBy(p, dx - (dx > 0 ? 60 : -60), 0, 6);
				continue;
			}
			if (Math.abs(dy) > 12) {
				hold(p, dy > 0 ? Phone.DOWN : Phone.UP, 1);
				// An unchanged posY after the step means the way is blocked. The hero steps aside
				// 20 px, to the right when near the left edge.
				if (heroInt(p, "posY") == py) {
					// blocked by the enemy's feet: a step aside
					stepBy(p, px < 60 ? 20 : -20, 0, 6);
				}
				continue;
			}
			// facing 0 is right; the hero turns when the enemy is on the other side.
			if ((ex > px) != (heroInt(p, "facing") == 0)) {
				hold(p, ex > px ? Phone.RIGHT : Phone.LEFT, 1);
			} else if (worldInt(p, "pendingInput") != 0) {
				// by an object 5 uses the object: a step on first
				stepBy(p, ex > px ? 10 : -10, 0, 6);
			} else {
				p.press(Phone.FIRE);
			}
		}
	}

	/** Pixels of one colour in a rectangle of the last painted frame. */
	static int pixels(Phone p, int color, int x, int y, int w, int h) {
		int[] px = new int[w * h];
		p.screen.getRGB(px, 0, w, x, y, w, h);
		int n = 0;
		for (int c : px) {
			if ((c & 0xffffff) == color) {
				n++;
			}
		}
		return n;
	}

	/** Where the bottom bar marks the strongest special the rage pays for: 134 #, 111 0, 87 *, -1 none. */
	static int rageMark(Phone p) {
		for (int n = 0; n < 3; n++) {
			p.frames(1);
			int[] marks = {134, 111, 87};
			for (int m : marks) {
				// A 0xee0000 pixel in the 19×19 box at x m, y 301 marks that special. Three frames
				// are tried before reporting none.
				if (pixels(p, 0xee0000, m, 301, 19, 19) > 0) {
					return m;
				}
			}
		}
		return -1;
	}

	/** The save record's stage number (after the pay points' counters and the 61 stage flags). */
	static int savedStage(Phone p) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("save", false);
		byte[] r = rs.getRecord(1);
		rs.closeRecordStore();
		int at = ((byte[]) p.get("PayPointMenu", null, "remaining")).length + 61;
		// Record layout: one byte per pay point, 61 stage flags, then the stage as a big-endian
		// short. Example: 20 pay points put it at bytes 81 and 82. The (short) cast keeps the
		// sign.
		return (short) ((r[at] & 0xff) << 8 | (r[at + 1] & 0xff));
	}

	// ---- the jobs ----

	@Test
	public void newGameRunsTheTutorialIntoStageOne() throws Exception {
		Phone p = new Phone().toMenu(Phone.RSK);
		p.press(Phone.FIRE);
		assertEquals(16, p.screen());
		until(p, 2, 60);
		// the intro is typed letter by letter; left soft skips it
		p.frames(5);
		// The white pixel count must grow between frames while the text types out.
		int typed = pixels(p, WHITE, 0, 100, 240, 100);
		p.frames(10);
		assertTrue(pixels(p, WHITE, 0, 100, 240, 100) > typed);
		p.press(Phone.LSK);
		p.frames(1);
		assertEquals(25, p.screen());
		until(p, 26, 40);
		assertEquals(0, worldInt(p, "stageId"));

		int[] arrows = {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT};
		boolean attackPrompt = false, lotus = false;
		for (int k = 0; k < 3000 && (p.screen() == 26 || p.screen() == 11); k++) {
			int step = worldInt(p, "storyStep"), event = worldInt(p, "currentEvent");
			if (p.screen() == 11) {
				p.press(Phone.RSK);
			} else if (event == 0 || event == 6) {
				if (k % 3 == 0) {
					p.press(Phone.FIRE);
				} else {
					p.frames(1);
				}
			} else if (worldInt(p, "hitTimer") > 0 && worldInt(p, "actionState") != 0) {
				// arrows follows the stance order UP, DOWN, LEFT, RIGHT, so the pressed arrow
				// matches the stance asked for.
				p.press(arrows[worldInt(p, "stance")]);
			} else if (step == 16) {
				// "Нажмите 5 для атаки!": only 5 is open now
				for (int n = 0; n < 3; n++) {
					p.frames(1);
					attackPrompt |= pixels(p, YELLOW, 90, 260, 150, 20) > 0;
				}
				int x = heroInt(p, "posX");
				hold(p, Phone.LEFT, 3);
				// Left is locked at step 16, so posX must not change.
				assertEquals(x, heroInt(p, "posX"));
				p.press(Phone.FIRE);
				assertEquals(3, heroInt(p, "state"));
			} else if (step == 18 || step == 24) {
				p.press(Phone.FIRE);
			} else if (step == 36) {
				p.press('1');
				assertEquals(3, i(p.get("BattleScene", null, "weaponIndex")));
			} else if (step == 40) {
				p.press(Phone.POUND);
				assertEquals(7, heroInt(p, "state"));
				lotus = true;
			} else if (step >= 59 && !locked(p)) {
				// Shredder: walk up to him and spin; on the bike, face him and let the missiles fly
				Object boss = enemies(p)[10];
				int dx = actorInt(p, boss, "posX") - heroInt(p, "posX"), dy = actorInt(p, boss, "posY") - heroInt(p, "posY");
				// Lines up within 4 px vertically, closes to 160 px, then faces right before
				// attacking.
				if (Math.abs(dy) > 4) {
					hold(p, dy > 0 ? Phone.DOWN : Phone.UP, 1);
				} else if (dx > 160) {
					hold(p, Phone.RIGHT, 1);
				} else if (heroInt(p, "facing") != 0) {
					hold(p, Phone.RIGHT, 1);
				} else if (step == 59) {
					// 5 is no use against him: the spin (*)
					p.press(Phone.STAR);
				} else {
					p.press('3');
				}
			} else {
				p.frames(1);
			}
			if (step == 44) {
				// the flying Lotus blade has cut down all ten ninjas
				for (int n = 0; n < 10; n++) {
					assertEquals(0, actorInt(p, enemies(p)[n], "state"));
				}
			}
		}
		assertTrue(attackPrompt);
		assertTrue(lotus);
		assertEquals(16, p.screen());
		assertEquals(1, worldInt(p, "stageId"));
		// The stage change is also written to the save record.
		assertEquals(1, savedStage(p));
		until(p, 26, 200);
		assertEquals(3, enemies(p).length);
	}

	@Test
	public void movesAndSpecialsCostRageInAStage() {
		Phone p = stage(1);
		p.set("BattleScene", world(p), "energyRight", Short.valueOf((short) 0));
		// 6 held walks right; 6 twice at once dashes
		int x = heroInt(p, "posX");
		hold(p, '6', 4);
		assertTrue(heroInt(p, "posX") > x);
		p.press('6');
		p.press('6');
		assertEquals(10, heroInt(p, "state"));
		p.frames(8);
		// 2 and 8 walk up and down
		int y = heroInt(p, "posY");
		hold(p, '8', 3);
		assertTrue(heroInt(p, "posY") > y);
		// 1 changes weapon (the fire sword, not bought, is skipped)
		assertEquals(1, i(p.get("BattleScene", null, "weaponIndex")));
		p.press('1');
		assertEquals(2, i(p.get("BattleScene", null, "weaponIndex")));
		p.press('1');
		assertEquals(0, i(p.get("BattleScene", null, "weaponIndex")));
		// * spins for 30 rage, 0 for 80, # throws the Lotus blade for 160
		assertEquals(300, heroInt(p, "rage"));
		assertEquals(134, rageMark(p));
		p.press(Phone.STAR);
		assertEquals(6, heroInt(p, "state"));
		assertEquals(270, heroInt(p, "rage"));
		idle(p);
		p.press('0');
		assertEquals(4, heroInt(p, "state"));
		assertEquals(190, heroInt(p, "rage"));
		idle(p);
		p.press(Phone.POUND);
		assertEquals(7, heroInt(p, "state"));
		assertEquals(30, heroInt(p, "rage"));
		idle(p);
		// 30 rage left: not enough for 0 or #, enough for *
		assertEquals(87, rageMark(p));
		p.press('0');
		p.press(Phone.POUND);
		assertEquals(26, p.screen());
		// With 30 rage, 0 and # are refused, so screen and rage stay unchanged.
		assertEquals(30, heroInt(p, "rage"));
		p.press(Phone.STAR);
		assertEquals(0, heroInt(p, "rage"));
		assertEquals(-1, rageMark(p));
	}

	@Test
	public void theLotusBladeReachesEnemiesAtTheTopOfTheScreen() {
		Phone p = stage(14);
		short[] band = (short[]) p.get("MapView", p.get("GameCanvas", p.canvas, "map"), "bounds");
		// The hero stands on the lane's bottom edge and the enemies on its top edge. They are
		// reset every frame, so they cannot move out of that spread.
		p.set("Actor", hero(p), "posY", Short.valueOf(band[3]));
		Object[] foes = enemies(p);
		for (int k = 0; k < 30; k++) {
			for (Object e : foes) {
				p.set("Actor", e, "posX", Short.valueOf((short) (heroInt(p, "posX") + 60)));
				p.set("Actor", e, "posY", Short.valueOf(band[2]));
			}
			if (k == 0) {
				p.press(Phone.POUND);
			}
			p.frames(1);
		}
		for (Object e : foes) {
			if (actorInt(p, e, "kind") < 9) {
				assertEquals(13, actorInt(p, e, "state"));
			}
		}
	}

	@Test
	public void aStageIsFoughtThroughAndLeftByItsExit() {
		Phone p = stage(1);
		Object first = enemies(p)[0];
		int ex = actorInt(p, first, "posX");
		// enemies come and attack
		for (int k = 0; k < 600 && heroInt(p, "health") == heroInt(p, "maxHealth"); k++) {
			approach(p);
		}
		assertTrue(actorInt(p, first, "posX") != ex);
		assertTrue(heroInt(p, "health") < heroInt(p, "maxHealth"));
		// hits lower an enemy's health and its bar is drawn over it
		Object hit = null;
		for (int k = 0; k < 300 && hit == null; k++) {
			fight(p, 1);
			for (Object e : enemies(p)) {
				if (actorInt(p, e, "healthBarTimer") > 0 && actorInt(p, e, "state") != 13) {
					hit = e;
				}
			}
		}
		assertTrue(actorInt(p, hit, "health") < actorInt(p, hit, "maxHealth"));
		// The bar spans about 34 px centred on the enemy, 4 px above its height. The camera is
		// subtracted for screen coordinates.
		int barX = actorInt(p, hit, "posX") + actorInt(p, hit, "width") / 2 - 17 - i(p.get("Collision", null, "cameraX"));
		int barY = actorInt(p, hit, "posY") - actorInt(p, hit, "height") - 4 - i(p.get("Collision", null, "cameraY"));
		// Searches a 42×8 box with margins of 4 and 3 px, clamped at the screen's top left.
		assertTrue(pixels(p, RED, Math.max(0, barX - 4), Math.max(0, barY - 3), 42, 8) > 0);
		// the defeated drop coins; experience raises the level; the camera follows
		fight(p, 3000);
		assertEquals(24, p.screen());
		// kills is static, so it counts every enemy downed.
		assertEquals(3, i(p.get("Actor", null, "kills")));
		assertTrue(worldInt(p, "money") > 0);
		assertTrue(heroInt(p, "prevEnergy") > 1);
		until(p, 26, 200);
		assertEquals(2, worldInt(p, "stageId"));
	}

	@Test
	public void aChapterEndOpensTheStageMapWhereOnlyUnlockedChaptersStart() throws Exception {
		Phone p = stage(5);
		fight(p, 3000);
		until(p, 15, 50);
		byte[] unlocked = (byte[]) p.get("GameCanvas", p.canvas, "unlocked");
		assertEquals(1, unlocked[1]);
		assertEquals(0, unlocked[2]);
		assertEquals(1, i(p.get("GameCanvas", null, "frame")));
		// a locked chapter can't be chosen
		p.press(Phone.RIGHT);
		p.press(Phone.FIRE);
		assertEquals(15, p.screen());
		// chapter 2 asks for purchase 11; unpaid, play stays before it
		p.press(Phone.LEFT);
		p.press(Phone.FIRE);
		assertEquals(99, p.screen());
		assertEquals(11, i(p.get("PayPointMenu", p.get("GameCanvas", p.canvas, "menu"), "selected")));
		p.press(Phone.RSK);
		p.frames(2);
		assertEquals(23, p.screen());
		// Returning to the menu unpaid saves stage 6.
		assertEquals(6, savedStage(p));
	}

	@Test
	public void theStageMapStartsAPaidOrEarlierChapter() {
		Phone p = stage(1);
		p.set("PayPointMenu", null, "locked", Boolean.TRUE);
		// One flag per chapter; chapters 0 and 1 are open here.
		p.set("GameCanvas", p.canvas, "unlocked", new byte[] {1, 1, 0, 0, 0, 0, 0});
		p.press(Phone.LSK);
		p.press(Phone.DOWN, 3);
		p.press(Phone.FIRE);
		p.press(Phone.LSK);
		assertEquals(15, p.screen());
		p.press(Phone.RIGHT);
		p.press(Phone.FIRE);
		until(p, 26, 300);
		assertEquals(6, worldInt(p, "stageId"));
	}

	@Test
	public void theInGameMenuResumesHelpsSetsSoundOpensTheMapAndQuits() {
		Phone p = stage(1);
		p.press(Phone.LSK);
		assertEquals(27, p.screen());
		p.press(Phone.FIRE);
		assertEquals(26, p.screen());
		// Each pair is {presses down from the top entry, screen it opens}. Right soft backs out to
		// the menu, and again to play.
		int[][] entries = {{1, 28}, {2, 18}, {3, 10}, {4, 0}};
		for (int[] e : entries) {
			p.press(Phone.LSK);
			p.press(Phone.DOWN, e[0]);
			p.press(Phone.FIRE);
			assertEquals(e[1], p.screen());
			p.press(Phone.RSK);
			assertEquals(27, p.screen());
			p.press(Phone.RSK);
			assertEquals(26, p.screen());
		}
		p.press(Phone.LSK);
		p.press(Phone.DOWN, 3);
		p.press(Phone.FIRE);
		p.press(Phone.LSK);
		assertEquals(15, p.screen());
		p.press(Phone.FIRE);
		until(p, 26, 300);
		assertEquals(1, worldInt(p, "stageId"));
		p.press(Phone.LSK);
		p.press(Phone.DOWN, 4);
		p.press(Phone.FIRE);
		p.press(Phone.LSK);
		assertEquals(23, p.screen());
	}

	@Test
	public void theSaveShieldSavesTheGame() throws Exception {
		Phone p = stage(2);
		clear(p);
		walkTo(p, 400, 230);
		assertEquals(3, worldInt(p, "pendingInput"));
		p.press(Phone.FIRE);
		assertEquals(12, p.screen());
		p.press(Phone.FIRE);
		assertEquals(8, p.screen());
		assertEquals("Сохранено!", ((String[]) p.get("GameCanvas", p.canvas, "messageLines"))[0]);
		assertEquals(2, savedStage(p));
		messageGone(p);
		p.press(Phone.RSK);
		assertEquals(26, p.screen());
	}

	@Test
	public void theFireSwordStandOffersTheSwordUntilItIsBought() {
		Phone p = stage(3);
		clear(p);
		walkTo(p, 340, 230);
		assertEquals(2, worldInt(p, "pendingInput"));
		p.press(Phone.FIRE);
		assertEquals(13, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		// not bought: the shop, on the fire sword
		assertEquals(17, p.screen());
		assertEquals(3, i(p.get("GameCanvas", null, "frame")));
		assertEquals(1, i(p.get("GameCanvas", p.canvas, "selection")));
		p.press(Phone.RSK);
		p.set("PayPointMenu", null, "sending", Boolean.TRUE);
		p.press(Phone.FIRE);
		assertEquals(26, p.screen());
		assertEquals("Куплено", ((String[]) p.get("GameCanvas", p.canvas, "messageLines"))[0]);
	}

	@Test
	public void theBikeRidesWhileItHasFuelAndIsOfferedOnce() {
		Phone p = stage(4);
		// bought: 7 calls the bike and its missiles fight
		p.set("PayPointMenu", null, "failed", Boolean.TRUE);
		for (int k = 0; k < 300 && locked(p); k++) {
			readDialog(p, k);
		}
		p.press('7');
		assertEquals(14, heroInt(p, "state"));
		p.frames(20);
		assertTrue(((Boolean) p.get("BattleScene", world(p), "onBike")).booleanValue());
		for (int k = 0; k < 300 && i(p.get("Actor", null, "kills")) == 0; k++) {
			fight(p, 1);
		}
		assertTrue(i(p.get("Actor", null, "kills")) > 0);
		assertEquals(26, p.screen());
		// out of fuel it stops; 7 then offers the bike
		p.set("Actor", null, "counter", Short.valueOf((short) 0));
		p.frames(25);
		assertFalse(((Boolean) p.get("BattleScene", world(p), "onBike")).booleanValue());
		p.press('7');
		assertEquals(14, p.screen());
		// Offering the bike again clears the failed flag.
		assertFalse(((Boolean) p.get("PayPointMenu", null, "failed")).booleanValue());
		p.press(Phone.RSK);
		assertEquals(26, p.screen());
		// the bike standing in the stage, used with 5, offers it too; not bought: the bike's tab
		clear(p);
		walkTo(p, 260, 230);
		assertEquals(1, worldInt(p, "pendingInput"));
		p.press(Phone.FIRE);
		assertEquals(14, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertEquals(17, p.screen());
		assertEquals(2, i(p.get("GameCanvas", null, "frame")));
	}

	@Test
	public void deathEndsOnGameOverAndLeftSoftReturnsToTheMainMenu() {
		Phone p = stage(1);
		p.set("BattleScene", world(p), "energyLeft", Short.valueOf((short) 0));
		// With energyLeft at 0 and only 5 health, enemy hits alone down the hero.
		p.set("Actor", hero(p), "health", Short.valueOf((short) 5));
		for (int k = 0; k < 600 && p.screen() == 26; k++) {
			approach(p);
		}
		assertEquals(34, p.screen());
		p.press(Phone.LSK);
		assertEquals(23, p.screen());
	}

	@Test
	public void stageSixtyEndsTheGameAndOpensEndlessMode() {
		Phone p = stage(60);
		p.set("Actor", hero(p), "maxHealth", Short.valueOf((short) 30000));
		p.set("Actor", hero(p), "health", Short.valueOf((short) 30000));
		for (int k = 0; k < 4000 && p.screen() != 9; k++) {
			if (p.screen() == 26) {
				// the final fight's enemies keep 30000 health; one hit each here
				for (Object e : enemies(p)) {
					if (actorInt(p, e, "health") > 1) {
						// Health is cut to 1 on every frame, so one hit downs each enemy.
						p.set("Actor", e, "health", Short.valueOf((short) 1));
					}
				}
				fight(p, 1);
			} else {
				p.frames(1);
			}
		}
		assertEquals(9, p.screen());
		assertEquals(61, worldInt(p, "stageId"));
		// 71 frames let the ending run before the left soft key is taken.
		p.frames(71);
		p.press(Phone.LSK);
		assertEquals(15, p.screen());
		assertEquals(6, i(p.get("GameCanvas", null, "frame")));
		p.press(Phone.FIRE);
		until(p, 26, 300);
		assertEquals(101, worldInt(p, "stageId"));
		// Endless mode starts at stage 101 with enemies of 12000 health.
		assertEquals(12000, actorInt(p, enemies(p)[0], "health"));
	}
}
