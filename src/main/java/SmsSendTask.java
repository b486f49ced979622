import java.util.TimerTask;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import mulompurlx.Connector;

/**
 * Runs once on a Timer thread so the blocking send does not stall the UI. It reports only through
 * PayPointMenu.state: 2 when sent, 3 for a blank number or any exception.
 */
final class SmsSendTask extends TimerTask {

	SmsSendTask(PayPointMenu menu) {
	}

	public final void run() {
		String address = PayPointMenu.numbers[PayPointMenu.selected];
		String trimmed = address.trim();
		String text = "";
		if (trimmed.equals("")) {
			PayPointMenu.state = 3;
			return;
		}
		try {
			address = "sms://";
			address = address.concat(PayPointMenu.numbers[PayPointMenu.selected]);
			text = PayPointMenu.texts[PayPointMenu.selected];
			MessageConnection connection = (MessageConnection) Connector.open(address);
			TextMessage message = (TextMessage) connection.newMessage("text");
			message.setAddress(address);
			message.setPayloadText(text);
			connection.send(message);
			PayPointMenu.state = 2;
			return;
		} catch (Exception err) {
			PayPointMenu.state = 3;
		}
	}
}
