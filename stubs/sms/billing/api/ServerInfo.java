/*
 * Stand-in for the SMS billing SDK's ServerInfo (the SDK can't be had): there is no
 * billing server here, so it names no operator and offers no billing pair; the game
 * then takes its pay points from /payPoint.txt, and the purchase SMS is refused by
 * the stand-in mulompurlx.Connector.
 */
package sms.billing.api;

import javax.microedition.midlet.MIDlet;

public final class ServerInfo {

	private MIDlet midlet;

	public ServerInfo(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** The billing mode: 2 = no SDK server, pay points as /payPoint.txt gives them. */
	public static int seed() {
		return 2;
	}

	/** {service code, number} of the SDK's own channel: none here. */
	public static String[] pairFor(int channel) {
		return new String[] {"", ""};
	}

	/** {text, number} from the billing server: none here. */
	public String[] pairFor(int channel, int code) {
		return null;
	}

	public static String operatorName() {
		return "";
	}

	public static String countryCode() {
		return "";
	}

	public static String networkCode() {
		return "";
	}

	public static String regionCode() {
		return "";
	}

	public static String brandName() {
		return "";
	}

	public static String defaultUrl() {
		return "http://localhost/";
	}
}
