/*
 * Drives the game through the Phone harness, which presses keys, paints frames and reads or writes
 * private fields by class and field name, to check the inventory screen 17, the pay point screen
 * 99 and what each purchase grants. Every test starts with inStage, which writes a save to the
 * "save" record store and presses Continue until screen 26 or 99 shows. toShopCell and
 * assertShopCell move to a shop cell and check it. A send succeeds only after paying installs a
 * counting connection, and buy and waitSent then step the pay point's state until it settles.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The inventory (screen 17), the SMS pay point (99), what a purchase grants, and the offers in play that lead to the
 * shop. The billing stand-in refuses every SMS; only {@link #paying} (this test's own call) makes it take them.
 */
public class ShopTest {

	/** Pay point index behind each of the shop tab's 8 cells. */
	private static final int[] CELL_POINT = {7, 0, 1, 2, 3, 4, 5, 10};

	@Test
	public void inventoryTabsStatsWeaponsBikeAndBackToTheStage() {
		Phone p = inStage(1, null);
		p.press(Phone.RSK);
		assertEquals(17, p.screen());
		// RSK from play opens screen 17 on tab 3, the shop tab. RIGHT from 3 wraps to 0 and LEFT
		// steps 0, 3, 2, 1, so tabs wrap over four values.
		assertEquals(3, tab(p));
		p.press(Phone.RIGHT);
		assertEquals(0, tab(p));
		p.press(Phone.LEFT);
		assertEquals(3, tab(p));
		p.press(Phone.LEFT);
		assertEquals(2, tab(p));
		p.press(Phone.LEFT);
		assertEquals(1, tab(p));
		p.press(Phone.UP);
		// Selection wraps as well: UP from cell 0 gives 3, and DOWN gives 0 again.
		assertEquals(3, i(p.get("GameCanvas", p.canvas, "selection")));
		p.press(Phone.DOWN);
		assertEquals(0, i(p.get("GameCanvas", p.canvas, "selection")));
		p.press(Phone.FIRE);
		assertEquals("Экипировано", message(p));
		assertEquals(0, i(p.get("BattleScene", null, "weaponIndex")));
		// Thirty frames let the banner go before the next key; FIRE on the same, now equipped,
		// weapon gives a different banner.
		p.frames(30);
		p.press(Phone.FIRE);
		assertEquals("были оборудованы", message(p));
		p.frames(30);
		// UP moves to cell 3, which is not owned yet, so FIRE opens the pay point on point 0
		// instead of equipping.
		p.press(Phone.UP);
		p.press(Phone.FIRE);
		assertEquals("the fire sword is offered", 99, p.screen());
		assertEquals(0, i(p.get("PayPointMenu", null, "selected")));
		p.press(Phone.RSK);
		assertEquals(17, p.screen());
		// From tab 1, two RIGHT presses reach tab 2, whose cell opens point 2 while the bike is
		// not owned.
		p.press(Phone.RIGHT, 2);
		assertEquals(2, tab(p));
		p.press(Phone.FIRE);
		assertEquals("the bike is offered", 99, p.screen());
		assertEquals(2, i(p.get("PayPointMenu", null, "selected")));
		p.press(Phone.RSK);
		p.press(Phone.RIGHT, 2);
		// Setting failed marks the bike as owned (see purchasesGrantWhatTheirIndexGives), so the
		// same FIRE mounts it instead of offering.
		p.set("PayPointMenu", null, "failed", Boolean.TRUE);
		p.press(Phone.FIRE);
		Object w = p.get("GameCanvas", p.canvas, "state");
		assertTrue("an owned bike is mounted", ((Boolean) p.get("BattleScene", w, "onBike")).booleanValue());
		p.press(Phone.RSK);
		assertEquals(26, p.screen());
	}

	@Test
	public void shopCellsOpenTheirPurchaseOrSayBoughtOrFull() {
		Phone p = inStage(1, null);
		// First pass, nothing owned: each cell opens the pay point on CELL_POINT[cell], and RSK
		// (Нет) leaves it.
		for (int cell = 0; cell < 8; cell++) {
			toShopCell(p, cell);
			p.press(Phone.FIRE);
			assertEquals("cell " + cell, 99, p.screen());
			assertEquals("cell " + cell, CELL_POINT[cell], i(p.get("PayPointMenu", null, "selected")));
			p.press(Phone.RSK);
			assertEquals("Нет returns at once", 17, p.screen());
		}
		Object w = p.get("GameCanvas", p.canvas, "state");
		// Near-full energy, full durability, all five owned flags and prevEnergy 95 put every cell
		// in a case with no purchase, so the second pass stays on 17 and checks each banner.
		p.set("BattleScene", w, "energyLeft", new Short((short) 951));
		p.set("BattleScene", w, "energyRight", new Short((short) 981));
		short[] durability = (short[]) p.get("Actor", null, "weaponDurability");
		durability[1] = 500;
		durability[2] = 500;
		for (String bought : new String[] {"sending", "failed", "active", "ready", "confirmed"}) {
			p.set("PayPointMenu", null, bought, Boolean.TRUE);
		}
		p.set("Actor", player(p), "prevEnergy", new Short((short) 95));
		String[] said = {" ", "купили", "Ремонт оружия", "купили", "купили", "купили", "купили", "Получение максимального уровня"};
		for (int cell = 0; cell < 8; cell++) {
			toShopCell(p, cell);
			p.press(Phone.FIRE);
			assertEquals("cell " + cell, 17, p.screen());
			assertEquals("cell " + cell, said[cell], message(p));
			p.frames(30);
		}
	}

	@Test
	public void payPointUnpaidEndsNotSentAndGrantsNothing() throws Exception {
		Phone p = inStage(1, null);
		toShopCell(p, 1);
		p.press(Phone.FIRE);
		assertEquals(99, p.screen());
		// Entry 0 of messages is the text shown for point 0; only its item name and price and
		// count part are checked.
		String text = ((String[]) p.get("PayPointMenu", null, "messages"))[0];
		assertTrue(text, text.startsWith("Купить: Огненный меч."));
		assertTrue("price and message count: " + text, text.contains("стоимость1Юань стоимость1SMS1"));
		p.press(Phone.FIRE);
		assertEquals("5 does not send", 0, i(p.get("PayPointMenu", null, "state")));
		// The record is taken before the send so a failed send can be shown to change nothing
		// saved.
		byte[] before = saved();
		// No paying call was made, so the connection refuses the SMS and the state ends at 3, not
		// 2.
		p.press(Phone.LSK);
		assertEquals("Не отправлено!", 3, waitSent(p));
		p.press(Phone.FIRE);
		assertEquals(17, p.screen());
		assertEquals(0, i(p.get("PayPointMenu", null, "state")));
		assertFalse(flag(p, "sending"));
		// The message count for point 0 is still 1 and sending stays false, so nothing was
		// granted.
		assertEquals(1, ((byte[]) p.get("PayPointMenu", null, "remaining"))[0]);
		assertArrayEquals("nothing saved", before, saved());
	}

	@Test
	public void purchasesGrantWhatTheirIndexGives() throws Exception {
		Phone p = inStage(1, null);
		// sent[0] counts each send made through the proxy.
		int[] sent = paying(p);
		Object w = p.get("GameCanvas", p.canvas, "state");
		short[] durability = (short[]) p.get("Actor", null, "weaponDurability");
		// counter 5 and energyRight 990 make the grants visible: the counter set to 1000, and 990
		// + 20 = 1010 capped to 999.
		p.set("Actor", null, "counter", new Short((short) 5));
		p.set("BattleScene", w, "energyRight", new Short((short) 990));
		// Cells 0 to 6 each take one message, so sent[0] equals cell + 1 after each; cell 7 needs
		// two and has its own test.
		for (int cell = 0; cell < 7; cell++) {
			toShopCell(p, cell);
			p.press(Phone.FIRE);
			buy(p);
			assertEquals("cell " + cell, 17, p.screen());
			assertEquals("cell " + cell, cell + 1, sent[0]);
			p.frames(30);
		}
		assertEquals("refills +50", 70, i(p.get("BattleScene", w, "energyLeft")));
		assertEquals("refills +20, at most 999", 999, i(p.get("BattleScene", w, "energyRight")));
		assertTrue("fire sword", flag(p, "sending"));
		assertEquals("repair", 500, durability[1]);
		assertEquals("repair", 500, durability[2]);
		assertTrue("bike", flag(p, "failed"));
		assertEquals("bike fuel", 1000, i(p.get("Actor", null, "counter")));
		assertTrue("shop item 4", flag(p, "active"));
		assertTrue("shop item 5", flag(p, "ready"));
		assertTrue("double experience", flag(p, "confirmed"));
		// The last 11 bytes of the record hold the purchase flags, checked as one string.
		byte[] record = saved();
		assertEquals("all 11 purchase flags are saved", "[1, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0]",
				Arrays.toString(Arrays.copyOfRange(record, record.length - 11, record.length)));
	}

	@Test
	public void aPurchaseOfSeveralMessagesCountsThemDownFirst() throws Exception {
		Phone p = inStage(1, null);
		int[] sent = paying(p);
		// RSK from play opens tab 3; RIGHT wraps to tab 0, where FIRE opens point 10.
		p.press(Phone.RSK);
		p.press(Phone.RIGHT);
		assertEquals(0, tab(p));
		p.press(Phone.FIRE);
		assertEquals(99, p.screen());
		assertEquals(10, i(p.get("PayPointMenu", null, "selected")));
		String text = ((String[]) p.get("PayPointMenu", null, "messages"))[10];
		assertTrue("2 messages: " + text, text.contains("стоимость2Юань стоимость2SMS1"));
		// The first send only counts down: remaining[10] goes 2 to 1, prevEnergy is still 1, and
		// byte 10 of the save holds the 1.
		buy(p);
		assertEquals("the second message is asked for", 99, p.screen());
		assertEquals(1, ((byte[]) p.get("PayPointMenu", null, "remaining"))[10]);
		assertEquals(1, i(p.get("Actor", player(p), "prevEnergy")));
		assertEquals("the count survives in the save", 1, saved()[10]);
		// The second send grants: prevEnergy goes 1 to 6 and remaining[10] is set back to 2.
		buy(p);
		assertEquals(2, sent[0]);
		assertEquals(17, p.screen());
		assertEquals("+5 levels", 6, i(p.get("Actor", player(p), "prevEnergy")));
		assertEquals("count reset for a next purchase", 2, ((byte[]) p.get("PayPointMenu", null, "remaining"))[10]);
	}

	@Test
	public void chapterTwoAndRevivePurchasesGrant() throws Exception {
		// Continue at stage 6 goes to pay point 11 rather than play; buying it sets locked and
		// lets the stage start.
		Phone p = inStage(6, null);
		assertEquals("Continue at stage 6 offers chapter 2", 99, p.screen());
		assertEquals(11, i(p.get("PayPointMenu", null, "selected")));
		paying(p);
		buy(p);
		assertTrue(flag(p, "locked"));
		// Up to 200 frames for the stage to reach screen 26.
		for (int f = 0; f < 200 && p.screen() != 26; f++) {
			p.frames(1);
		}
		Object w = p.get("GameCanvas", p.canvas, "state");
		assertEquals("stage 6 is played", 6, i(p.get("BattleScene", w, "stageId")));
		// energyLeft 0 with health -1 leads to screen 3; LSK there opens point 8, whose purchase
		// sets health 400, state 5 and energyLeft 25.
		p.set("BattleScene", w, "energyLeft", new Short((short) 0));
		p.set("Actor", player(p), "health", new Short((short) -1));
		for (int f = 0; f < 100 && p.screen() == 26; f++) {
			p.frames(1);
		}
		assertEquals("revive offer", 3, p.screen());
		p.press(Phone.LSK);
		assertEquals(8, i(p.get("PayPointMenu", null, "selected")));
		buy(p);
		assertEquals(26, p.screen());
		assertEquals(400, i(p.get("Actor", player(p), "health")));
		assertEquals(5, i(p.get("Actor", player(p), "state")));
		assertEquals(25, i(p.get("BattleScene", w, "energyLeft")));
	}

	@Test
	public void continueAfterARestartStillHasThePurchase() throws Exception {
		// Cell 3 is point 2, which sets failed; the saved record is then loaded into a new Phone.
		Phone p = inStage(1, null);
		paying(p);
		toShopCell(p, 3);
		p.press(Phone.FIRE);
		buy(p);
		assertTrue(flag(p, "failed"));
		Phone q = inStage(1, saved());
		assertTrue(flag(q, "failed"));
		// Key '7' with the bike owned mounts it (actor state 14) instead of showing offer screen
		// 14.
		q.press('7');
		assertEquals("the bike comes, not its offer", 26, q.screen());
		assertEquals(14, i(q.get("Actor", player(q), "state")));
	}

	@Test
	public void offersInPlayOpenTheirShopCell() {
		Phone p = inStage(1, null);
		Object w = p.get("GameCanvas", p.canvas, "state");
		// Key '7' without the bike shows offer screen 14, whose FIRE opens the inventory on tab 2.
		p.press('7');
		assertEquals("bike offer", 14, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertEquals(17, p.screen());
		assertEquals("bike tab", 2, tab(p));
		p.press(Phone.RSK);
		// pendingInput is set before a FIRE to raise an offer and set back to 0 afterwards so it
		// does not raise it again.
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 2));
		p.press(Phone.FIRE);
		assertEquals("fire sword offer", 13, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertShopCell(p, 1);
		p.press(Phone.RSK);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 3));
		p.press(Phone.FIRE);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 0));
		assertEquals("save offer", 12, p.screen());
		p.press(Phone.RSK);
		assertEquals("boss ahead", 8, p.screen());
		p.press(Phone.FIRE);
		assertShopCell(p, 1);
		p.press(Phone.RSK);
		// locked set, energyLeft 0 and health 100 raise screen 5 after one frame; health is
		// restored to 400 before leaving so it is not raised again.
		p.set("PayPointMenu", null, "locked", Boolean.TRUE);
		p.set("BattleScene", w, "energyLeft", new Short((short) 0));
		p.set("Actor", player(p), "health", new Short((short) 100));
		p.frames(1);
		assertEquals("low health offer", 5, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertShopCell(p, 0);
		p.set("Actor", player(p), "health", new Short((short) 400));
		p.press(Phone.RSK);
		// failed set, energyRight 0 and rage 100 raise screen 6, which opens shop cell 4.
		p.set("PayPointMenu", null, "failed", Boolean.TRUE);
		p.set("BattleScene", w, "energyRight", new Short((short) 0));
		p.set("Actor", player(p), "rage", new Short((short) 100));
		p.frames(1);
		assertEquals("no rage offer", 6, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertShopCell(p, 4);
		p.press(Phone.RSK);
		((short[]) p.get("Actor", null, "weaponDurability"))[1] = 51;
		for (int k = 0; k < 300 && p.screen() == 26; k++) {
			p.press(Phone.FIRE);
		}
		assertEquals("worn weapon offer", 7, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertShopCell(p, 2);
	}

	@Test
	public void offersForWhatIsOwnedUseIt() {
		Phone p = inStage(1, null);
		Object w = p.get("GameCanvas", p.canvas, "state");
		// With sending owned, screen 8 opens shop cell 0 instead of cell 1.
		p.set("PayPointMenu", null, "sending", Boolean.TRUE);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 3));
		p.press(Phone.FIRE);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 0));
		p.press(Phone.RSK);
		assertEquals(8, p.screen());
		p.press(Phone.FIRE);
		assertShopCell(p, 0);
		p.press(Phone.RSK);
		// With failed owned, FIRE on screen 14 mounts the bike instead of opening the shop.
		p.set("PayPointMenu", null, "failed", Boolean.TRUE);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 1));
		p.press(Phone.FIRE);
		p.set("BattleScene", w, "pendingInput", new Byte((byte) 0));
		assertEquals(14, p.screen());
		p.frames(11);
		p.press(Phone.FIRE);
		assertEquals("an owned bike comes", 26, p.screen());
		assertEquals(14, i(p.get("Actor", player(p), "state")));
	}

	// --- helpers

	/**
	 * The game started, a save at the given stage (the game's own new-game values; or the given record, as a phone's
	 * persistent store keeps it across a restart), and Continue pressed in the main menu.
	 */
	private static Phone inStage(int stage, byte[] record) {
		// Without a record, resetGame sets the new-game values, stageId is changed and saveGame
		// writes them.
		Phone p = new Phone().toMenu(Phone.RSK);
		if (record == null) {
			p.call(p.canvas, "resetGame", new Class[0], new Object[0]);
			p.set("BattleScene", p.get("GameCanvas", p.canvas, "state"), "stageId", new Short((short) stage));
			p.call(p.canvas, "saveGame", new Class[0], new Object[0]);
		} else {
			try {
				// With a record, it goes into the store as its first record, which saved reads
				// back as record 1.
				RecordStore store = RecordStore.openRecordStore("save", true);
				store.addRecord(record, 0, record.length);
				store.closeRecordStore();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		// RIGHT then FIRE chooses Continue; up to 200 frames until screen 26 or 99.
		p.press(Phone.RIGHT);
		p.press(Phone.FIRE);
		for (int f = 0; f < 200 && p.screen() != 26 && p.screen() != 99; f++) {
			p.frames(1);
		}
		return p;
	}

	/** This test's own call: the billing stand-in gets a connection that takes every SMS; returns the send count. */
	private static int[] paying(Phone p) throws Exception {
		// A one-element array, so the lambda can count into it and the test can read it.
		final int[] sent = new int[1];
		// The proxy is made with the class loader of the connection field's type, so its
		// interfaces are the ones the game uses.
		Field connection = p.type("mulompurlx.Connector").getField("connection");
		Class messages = connection.getType();
		Class text = messages.getClassLoader().loadClass("javax.wireless.messaging.TextMessage");
		connection.set(null, Proxy.newProxyInstance(messages.getClassLoader(), new Class[] {messages, text},
				(proxy, method, args) -> {
					// newMessage returns the proxy itself, so the message the game fills is also
					// the TextMessage; send counts and every other call returns null.
					if (method.getName().equals("newMessage")) {
						return proxy;
					}
					if (method.getName().equals("send")) {
						sent[0]++;
					}
					return null;
				}));
		return sent;
	}

	/** Да on the pay point, then a key once the SMS went out. */
	private static void buy(Phone p) throws Exception {
		// LSK is Да; waitSent must end at 2, and FIRE then leaves the pay point.
		p.press(Phone.LSK);
		assertEquals("Отправлено!", 2, waitSent(p));
		p.press(Phone.FIRE);
	}

	/** Paints frames while «Отправляется…» shows; returns the state after it. */
	private static int waitSent(Phone p) throws Exception {
		// State 1 while sending; a 5 ms sleep between frames, at most 200 frames, gives the send
		// time to end.
		for (int f = 0; f < 200 && i(p.get("PayPointMenu", null, "state")) == 1; f++) {
			Thread.sleep(5);
			p.frames(1);
		}
		return i(p.get("PayPointMenu", null, "state"));
	}

	/** From the stage or the inventory: right soft (to the stage), right soft (shop tab), down to the cell. */
	private static void toShopCell(Phone p, int cell) {
		// From 17, one RSK goes back to play; the next RSK opens 17 on shop tab 3, cell 0.
		if (p.screen() == 17) {
			p.press(Phone.RSK);
		}
		p.press(Phone.RSK);
		assertShopCell(p, 0);
		p.press(Phone.DOWN, cell);
	}

	private static void assertShopCell(Phone p, int cell) {
		assertEquals(17, p.screen());
		assertEquals("shop tab", 3, tab(p));
		assertEquals("cell", cell, i(p.get("GameCanvas", p.canvas, "selection")));
	}

	private static byte[] saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return record;
	}

	private static int tab(Phone p) {
		// The tab is the static frame field of GameCanvas.
		return i(p.get("GameCanvas", null, "frame"));
	}

	private static Object player(Phone p) {
		return p.get("BattleScene", p.get("GameCanvas", p.canvas, "state"), "player");
	}

	private static boolean flag(Phone p, String name) {
		return ((Boolean) p.get("PayPointMenu", null, name)).booleanValue();
	}

	/** The banner text showing now, or null. */
	private static String message(Phone p) {
		// The lines are joined with no separator, so the expected banners in the tests are the
		// lines run together.
		if (!((Boolean) p.get("GameCanvas", p.canvas, "messageShown")).booleanValue()) {
			return null;
		}
		StringBuffer text = new StringBuffer();
		String[] lines = (String[]) p.get("GameCanvas", p.canvas, "messageLines");
		for (int k = 0; k < lines.length; k++) {
			text.append(lines[k]);
		}
		return text.toString();
	}

	private static int i(Object o) {
		// Fields are Short, Byte or other Number types, all read as int.
		return ((Number) o).intValue();
	}
}
