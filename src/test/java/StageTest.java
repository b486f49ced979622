/*
 * Drives a stage through the Phone harness to check battle damage and refills, the locked exit,
 * levelling and the save record. Each test builds its own Phone and plants state with set by
 * class, instance and field name, using a null instance for static fields. It then reads the state
 * back with get after key presses. Step limits on each loop turn a rule that never fires into a
 * failed assertion rather than a hang.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the stages rest on: damage, refills and death; the stage exit; levels; the save record. */
public class StageTest {

	private static int i(Object o) {
		return PlayTest.i(o);
	}

	@Test
	public void hitsTakeTheEnemysDamageAndRefillsAreSpentBelowTheirMarks() {
		Phone p = PlayTest.stage(1);
		Object w = PlayTest.world(p);
		p.set("BattleScene", w, "energyLeft", Short.valueOf((short) 3));
		int full = PlayTest.heroInt(p, "maxHealth");
		// Approaches at most 600 times, stopping as soon as health first falls below full.
		for (int k = 0; k < 600 && PlayTest.heroInt(p, "health") == full; k++) {
			PlayTest.approach(p);
		}
		int damage = PlayTest.actorInt(p, PlayTest.enemies(p)[0], "damage");
		// The loss must equal the first enemy's damage field.
		assertEquals(full - damage, PlayTest.heroInt(p, "health"));
		// a hit that would kill spends health refills instead, while there are any
		p.set("Actor", PlayTest.hero(p), "health", Short.valueOf((short) 5));
		for (int k = 0; k < 600 && i(p.get("BattleScene", w, "energyLeft")) == 3; k++) {
			PlayTest.approach(p);
		}
		// At health 5 the loop ends when energyLeft drops; health above 0 and screen 26 show that
		// a refill was spent instead of the stage being lost.
		assertTrue(i(p.get("BattleScene", w, "energyLeft")) < 3);
		assertTrue(PlayTest.heroInt(p, "health") > 0);
		assertEquals(26, p.screen());
		// rage at 210 or less spends rage refills, up to full
		p.set("BattleScene", w, "energyRight", Short.valueOf((short) 2));
		PlayTest.idle(p);
		p.press(Phone.POUND);
		PlayTest.idle(p);
		// Both rage refills are spent: rage ends at 300 and energyRight at 0.
		assertEquals(300, PlayTest.heroInt(p, "rage"));
		assertEquals(0, i(p.get("BattleScene", w, "energyRight")));
	}

	@Test
	public void theExitStaysShutWhileAnEnemyStands() {
		Phone p = PlayTest.stage(1);
		// Health of 30000 keeps the hero alive while holding right past the enemy.
		p.set("Actor", PlayTest.hero(p), "maxHealth", Short.valueOf((short) 30000));
		p.set("Actor", PlayTest.hero(p), "health", Short.valueOf((short) 30000));
		PlayTest.walkTo(p, 700, 230);
		for (int k = 0; k < 30; k++) {
			PlayTest.hold(p, Phone.RIGHT, 2);
		}
		assertEquals(26, p.screen());
		assertEquals(1, PlayTest.worldInt(p, "stageId"));
		// Once the stage is cleared, the same walk must leave screen 26 for 24.
		PlayTest.clear(p);
		PlayTest.walkTo(p, 700, 230);
		for (int k = 0; k < 30 && p.screen() == 26; k++) {
			PlayTest.hold(p, Phone.RIGHT, 2);
		}
		assertEquals(24, p.screen());
	}

	@Test
	public void experienceRaisesTheLevelAndLevelTwentyOffersDoubleExperience() {
		Phone p = PlayTest.stage(1);
		Object hero = PlayTest.hero(p);
		p.set("Actor", hero, "prevEnergy", Short.valueOf((short) 19));
		// Defense 379 is one below 19*19+19 = 380, so fighting should lift prevEnergy from 19 to
		// 20.
		p.set("Actor", hero, "defense", Short.valueOf((short) (19 * 19 + 19 - 1)));
		int maxHealth = PlayTest.heroInt(p, "maxHealth"), attack = PlayTest.heroInt(p, "damage"), crit = PlayTest.heroInt(p, "critChance");
		for (int k = 0; k < 3000 && PlayTest.heroInt(p, "prevEnergy") == 19 && p.screen() == 26; k++) {
			PlayTest.fight(p, 1);
		}
		assertEquals(20, PlayTest.heroInt(p, "prevEnergy"));
		// Reaching level 20 adds 20 max health, refills health to it, and adds 30 damage and 1
		// crit chance.
		assertEquals(maxHealth + 20, PlayTest.heroInt(p, "maxHealth"));
		assertEquals(maxHealth + 20, PlayTest.heroInt(p, "health"));
		assertEquals(attack + 30, PlayTest.heroInt(p, "damage"));
		assertEquals(crit + 1, PlayTest.heroInt(p, "critChance"));
		// the offer of double experience: left soft opens the shop on it
		assertEquals(4, p.screen());
		p.frames(11);
		p.press(Phone.LSK);
		// Left soft after 11 frames opens screen 17 with static frame 3 and canvas selection 6.
		assertEquals(17, p.screen());
		assertEquals(3, i(p.get("GameCanvas", null, "frame")));
		assertEquals(6, i(p.get("GameCanvas", p.canvas, "selection")));
	}

	@Test
	public void theSaveRecordIsReadBackByContinue() {
		Phone p = PlayTest.stage(2);
		Object w = PlayTest.world(p), hero = PlayTest.hero(p);
		PlayTest.clear(p);
		PlayTest.walkTo(p, 400, 230);
		p.set("Actor", hero, "prevEnergy", Short.valueOf((short) 7));
		p.set("BattleScene", w, "money", Integer.valueOf(1234));
		p.set("BattleScene", w, "energyLeft", Short.valueOf((short) 11));
		p.set("BattleScene", w, "energyRight", Short.valueOf((short) 12));
		p.set("Actor", null, "counter", Short.valueOf((short) 777));
		p.press(Phone.FIRE);
		p.press(Phone.FIRE);
		assertEquals(8, p.screen());
		PlayTest.messageGone(p);
		p.press(Phone.RSK);
		// changed after the save, then back to the main menu without saving
		p.set("Actor", hero, "prevEnergy", Short.valueOf((short) 1));
		p.set("BattleScene", w, "money", Integer.valueOf(0));
		p.set("BattleScene", w, "energyLeft", Short.valueOf((short) 0));
		p.set("BattleScene", w, "energyRight", Short.valueOf((short) 0));
		p.set("Actor", null, "counter", Short.valueOf((short) 0));
		// Left soft, four downs, FIRE and left soft reach screen 23; right then FIRE continue.
		p.press(Phone.LSK);
		p.press(Phone.DOWN, 4);
		p.press(Phone.FIRE);
		p.press(Phone.LSK);
		assertEquals(23, p.screen());
		p.press(Phone.RIGHT);
		p.press(Phone.FIRE);
		PlayTest.until(p, 26, 300);
		// Every planted value comes back instead of the zeros set after saving, so continue read
		// the record.
		assertEquals(2, PlayTest.worldInt(p, "stageId"));
		assertEquals(7, PlayTest.heroInt(p, "prevEnergy"));
		assertEquals(1234, PlayTest.worldInt(p, "money"));
		assertEquals(11, PlayTest.worldInt(p, "energyLeft"));
		assertEquals(12, PlayTest.worldInt(p, "energyRight"));
		assertEquals(777, i(p.get("Actor", null, "counter")));
	}
}
