import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sms.billing.api.ServerInfo;

/**
 * Drives the frame loop: one thread repaints the canvas every frameDelay milliseconds until
 * destroyApp clears the thread field.
 */
public class GMIDlet extends MIDlet implements Runnable {

	private GameCanvas canvas;

	/**
	 * Volatile so the loop in run sees the null written by destroyApp from another thread.
	 */
	private volatile Thread thread;

	static GMIDlet instance;

	static int frameCount;

	private long startTime = 0L;

	private static short frameDelay;

	static {
		Runtime.getRuntime();
		frameDelay = 80;
	}

	public GMIDlet() {
		instance = this;
		canvas = new GameCanvas();
		thread = new Thread(this);
		thread.start();
	}

	public final void openDefaultUrl() {
		try {
			platformRequest(ServerInfo.defaultUrl());
			exitApp();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public final void openUrlAt(int index) {
		try {
			// The property name is 1-based, so index 0 reads Tj1Url.
			platformRequest(getAppProperty("Tj" + (index + 1) + "Url"));
			exitApp();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean forced) {
		thread = null;
	}

	/**
	 * Call at most once, because it clears instance and a second call fails on the null.
	 */
	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void run() {
		while (thread != null) {
			if (startTime == 0L) {
				startTime = System.currentTimeMillis();
			}
			frameCount++;
			try {
				canvas.repaint();
				Thread.sleep(frameDelay);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}
}
