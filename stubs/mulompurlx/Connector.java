/*
 * Stand-in for the SMS billing SDK's Connector (the SDK can't be had): there is no
 * billing server here, so every purchase SMS is refused and nothing is paid. Only a
 * test's own code may hand in a connection that takes the message.
 */
package mulompurlx;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;

public final class Connector {

	/** Set only by a test's own call; null answers unpaid. */
	public static MessageConnection connection;

	public static Connection open(String url) throws IOException {
		if (connection == null) {
			throw new IOException("not sent: " + url);
		}
		return connection;
	}
}
