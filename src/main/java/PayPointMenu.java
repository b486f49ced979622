import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import sms.billing.api.ServerInfo;

/**
 * Confirms and sends pay-point messages. state 0 is confirm, 1 sending, 2 sent and 3 failed, and
 * the SmsSendTask thread sets 2 or 3.
 */
public final class PayPointMenu {

	private BattleScene progress;

	static boolean sending;

	static boolean sent;

	static boolean failed;

	static boolean active;

	static boolean ready;

	static boolean confirmed;

	static boolean cancelled;

	static boolean paused;

	static boolean finished;

	static boolean mute;

	static boolean locked;

	private static String serviceCode;

	private static String shortCode = "83";

	private static String prefix = "159";

	private static String keyword = "Z600";

	private static String infoA;

	private static String infoB;

	private static String infoC;

	private static String infoD;

	private static String infoE;

	private static String tariffCode;

	private static String itemCode;

	private static String phoneNumber;

	private int mode;

	private static byte[] types;

	static byte[] remaining;

	private static String[] names;

	private static String[] messages;

	private static byte[] costs;

	private static byte[] smsCounts;

	static String[] texts;

	static String[] numbers;

	private static byte[] flags;

	public static int selected;

	static int state = 0;

	ServerInfo billing;

	public PayPointMenu() {
		billing = new ServerInfo(GMIDlet.instance);
		mode = ServerInfo.seed();
		progress = BattleScene.instance;
		loadPayPoints();
	}

	private void loadPayPoints() {
		String[] lines;
		int count;
		// After two header lines, each line is '#'-separated: field 0, text, number, type, cost,
		// flag, name, message head. Empty fields are dropped, which shifts the ones after them.
		String[] fields;
		// the first two lines of payPoint.txt are a header
		remaining = new byte[count = (lines = splitLines(
				readResource("/payPoint.txt"),
				"\n")).length - 2];
		smsCounts = new byte[count];
		texts = new String[count];
		numbers = new String[count];
		types = new byte[count];
		costs = new byte[count];
		flags = new byte[count];
		names = new String[count];
		messages = new String[count];
		for (int index = 0; index < count; index++) {
			fields = splitLines(lines[index + 2], "#");
			smsCounts[index] = Byte.parseByte(fields[0]);
			texts[index] = fields[1];
			numbers[index] = fields[2];
			types[index] = Byte.parseByte(fields[3]);
			costs[index] = Byte.parseByte(fields[4]);
			flags[index] = Byte.parseByte(fields[5]);
			names[index] = fields[6];
			// Messages still to send is cost divided by field 0, so 6 and 2 give 3. Field 0 must
			// not be zero.
			remaining[index] = (byte) (costs[index] / smsCounts[index]);
			// Mode 0 rebuilds text and number from ServerInfo, and mode 1 asks billing. Any other
			// mode keeps the file values.
			switch (mode) {
			case 0:
				switch (types[index]) {
				case 0:
					tariffCode = "04";
					break;
				case 2:
					tariffCode = "03";
					break;
				case 5:
					tariffCode = "13";
					break;
				case 7:
					tariffCode = "05";
					break;
				case 8:
					tariffCode = "02";
					break;
				case 10:
					tariffCode = "15";
					break;
				case 11:
					tariffCode = "01";
					break;
				default:
					tariffCode = "17";
				}
				String[] serverPair = ServerInfo.pairFor(2);
				serviceCode = serverPair[0];
				phoneNumber = serverPair[1];
				infoA = ServerInfo.operatorName();
				infoB = ServerInfo.countryCode();
				infoC = ServerInfo.networkCode();
				infoD = ServerInfo.regionCode();
				infoE = ServerInfo.brandName();
				// Item codes are always two digits, so index 3 becomes "03".
				if (index < 10) {
					itemCode = "0".concat(Integer.toString(index));
				} else {
					itemCode = Integer.toString(index);
				}
				numbers[index] = phoneNumber;
				texts[index] = (serviceCode + " " + shortCode + " " + prefix + " "
						+ keyword + " " + infoA + " " + infoB + " " + infoC + " "
						+ infoD + " " + infoE + " " + tariffCode + " " + itemCode
						+ " " + keyword);
				break;
			case 1:
				// one message pays the whole price
				smsCounts[index] = costs[index];
				// With smsCounts equal to cost, resetCount also yields 1 whenever cost is not
				// zero.
				remaining[index] = 1;
				int channel = 0;
				switch (types[index]) {
				case 8:
					channel = 4;
					break;
				case 10:
					channel = 2;
					break;
				case 11:
					channel = 1;
					break;
				default:
					channel = 3;
					break;
				}
				String[] billingPair = billing.pairFor(channel, Integer
						.parseInt(shortCode));
				// An empty number makes SmsSendTask report failure (state 3).
				if (billingPair == null) {
					texts[index] = "";
					numbers[index] = "";
					break;
				}
				texts[index] = billingPair[0];
				numbers[index] = billingPair[1];
			}
			String prompt = "\u0422\u0440\u0443\u0431\u0443\u0435\u0442\u0441\u044f \u0432\u043d\u0435\u0441\u0442\u0438 \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c";
			prompt = prompt.concat(new StringBuffer().append(costs[index]).toString());
			prompt = prompt.concat("\u042e\u0430\u043d\u044c \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c");
			prompt = prompt.concat(new StringBuffer().append(remaining[index]).toString());
			prompt = prompt.concat("SMS");
			prompt = prompt.concat(new StringBuffer().append(smsCounts[index]).toString());
			prompt = prompt
					.concat("(\u0431\u0435\u0437 \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u0438 \u0441\u0432\u044f\u0437\u0438), \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c?");
			// fields[7] is the head, followed by a prompt with cost, remaining and field 0.
			messages[index] = fields[7].concat(prompt);
		}
	}

	/**
	 * A negative index is rejected and leaves every field unchanged.
	 */
	public static boolean selectPoint(int index, byte transition, byte action) {
		if (index < 0) {
			return false;
		}
		GameCanvas.soundEnabled = transition;
		GameCanvas.prevTrackCtr = action;
		GameCanvas.setScreen((byte) 99);
		selected = index;
		return true;
	}

	static void resetCount() {
		remaining[selected] = (byte) (costs[selected] / smsCounts[selected]);
	}

	public final void paint(int x, int y, int clip) {
		String text;
		Collision.drawBox((byte) 1, x, y, 240, 320, true, 20, 0, 21);
		switch (state) {
		case 0:
			// A partly paid point lists progress instead. With total 3 and remaining 1, it shows 2
			// sent and 3 next.
			text = messages[selected];
			// a purchase that is already partly paid shows its progress
			if ((remaining[selected] == costs[selected] / smsCounts[selected]) == false) {
				int total = costs[selected] / smsCounts[selected];
				text = "\u0412\u044b\u0431\u043e\u0440 [";
				text = text.concat(names[selected]);
				text = text.concat("] \u0424\u0443\u043d\u043a\u0446\u0438\u044f \u043f\u0440\u0438\u043d\u0438\u043c\u0430\u0435\u0442");
				text = text.concat(new StringBuffer().append(costs[selected])
						.toString());
				text = text.concat("\u042e\u0430\u043d\u044c \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c");
				text = text.concat(new StringBuffer().append(total).toString());
				text = text.concat("SMS");
				text = text.concat(new StringBuffer().append(smsCounts[selected])
						.toString());
				text = text
						.concat("(\u0437\u0430 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435\u043c \u0440\u0430\u0441\u0445\u043e\u0434\u043e\u0432 \u043d\u0430 \u0441\u0432\u044f\u0437\u044c), \u0443\u0436\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e");
				text = text.concat(new StringBuffer().append(
						total - remaining[selected]).toString());
				text = text
						.concat("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435?");
				text = text.concat(new StringBuffer().append(
						total - remaining[selected] + 1).toString());
				text = text.concat("\u0421\u0442\u0430\u0442\u044c\u044f?");
			}
			drawWrapped(text, x + 120, y + 20, 25, 16777215, 21, 10, 17);
			drawChoices(true, true);
			break;
		case 1:
			text = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u0442\u0441\u044f";
			// animated dots while the message is being sent
			int dots = GMIDlet.frameCount % 8 / 2;
			for (int i = 1; i <= dots; i++) {
				text = text.concat(".");
			}
			drawWrapped(text, x + 120, y + 160, 25, 16777215, 21, 10, 17);
			break;
		case 2:
			drawWrapped("\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e!", x + 120, y + 160, 25, 16777215, 21, 10,
					17);
			drawChoices(true, false);
			break;
		case 3:
			drawWrapped("\u041d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e!", x + 120, y + 160, 25, 16777215, 21,
					10, 17);
			drawChoices(true, false);
			break;
		}
	}

	/**
	 * Keys are ignored in state 1 until the send task sets its result.
	 */
	public final void handleKey(int keyCode) {
		switch (state) {
		case 0:
			switch (keyCode) {
			case -7:
				progress.app.chooseService((int) types[selected]);
				break;
			case -6:
				// The state is set before scheduling so the sending screen shows while the timer
				// thread blocks.
				state = 1;
				Timer timer = new Timer();
				SmsSendTask task = new SmsSendTask(this);
				timer.schedule(task, 0L);
				return;
			}
			return;
		case 2:
			// Each confirmed message counts down. Saving after each one keeps partial progress,
			// and reaching zero calls cancelService.
			if (--remaining[selected] == 0) {
				progress.app.cancelService(types[selected]);
			}
			GameCanvas.instance.saveGame();
			state = 0;
			return;
		case 3:
			progress.app.chooseService((int) types[selected]);
			state = 0;
			break;
		}
	}

	/**
	 * Pieces are trimmed, and blank pieces are dropped. A '\r' before the separator is stripped so
	 * CRLF files parse.
	 */
	private static String[] splitLines(String str, String pattern) {
		Vector parts = new Vector();
		String piece = "";
		int start = 0;
		int done = 0;
		while (done == 0) {
			int found;
			int end = found = str.indexOf(pattern, start);
			if (end == -1) {
				end = found = str.length();
				done = 1;
			}
			if ((end > 0) && (str.charAt(end - 1) == '\r')) {
				end--;
			}
			if (!(piece = str.substring(start, end).trim()).equals("")) {
				parts.addElement(piece);
			}
			start = found + pattern.length();
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static String readResource(String name) {
		// Returns null when the resource is missing or can't be read.
		InputStream in = "".getClass().getResourceAsStream(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String text = null;
		byte[] buffer = new byte[2048];
		try {
			int read;
			while (((read = in.read(buffer)) > 0)) {
				out.write(buffer, 0, read);
			}
			text = new String(bytes.toByteArray(), "UTF-8");
			in.close();
			out.close();
			bytes.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
		return text;
	}

	// draws the text in lines of at most 10 characters and returns the line count
	private static int drawWrapped(String str, int x, int y, int gap, int color,
			int anchor1, int anchor2, int anchor3) {
		// Always draws at least one line, even for an empty string. 23 characters take 3 lines, 25
		// pixels apart.
		int start = 0;
		int lines = 0;
		int length = str.length();
		while (true) {
			int end = Math.min(start + 10, length);
			Collision.drawText((byte) 4, str.substring(start, end), x, y
					+ lines * 25, 17, color, anchor1);
			start = end;
			lines++;
			if (end >= length) {
				return lines;
			}
		}
	}

	private static void drawChoices(boolean left, boolean right) {
		int baseX = Collision.cameraX;
		int baseY = Collision.cameraY + 320 - 4;
		// Each label is drawn twice, 1 pixel apart, for a shadow. Positions follow the camera so
		// the labels stay on screen.
		Collision.drawText((byte) 4, "\u0414\u0430", baseX + 14, baseY + 1, 36, 0, 21);
		Collision.drawText((byte) 4, "\u0414\u0430", baseX + 13, baseY, 36, 16777215, 21);
		if (right != false) {
			Collision.drawText((byte) 4, "\u041d\u0435\u0442", baseX + 240 - 13, baseY + 1, 40,
					0, 21);
			Collision.drawText((byte) 4, "\u041d\u0435\u0442", baseX + 240 - 14, baseY, 40, 16777215,
					21);
		}
	}
}
