import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game started in MicroEmulator (headless) as the phone starts it, driven by the phone's keys and by painted
 * frames. The game's classes come from the emulator's MIDlet class loader, so their members are reached by name.
 * While a test drives it, the emulator's event thread is held, so the game's own frame thread paints nothing
 * in between and each frame is the test's.
 */
final class Phone {

	private static Phone current;

	private boolean released;

	static final int LSK = -6, RSK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

	final MIDlet midlet;

	final Object canvas;

	final Image screen;

	Phone() {
		// Only one phone runs at a time. Releasing the previous one frees the emulator event
		// thread it held.
		if (current != null) {
			current.release();
		}
		current = this;
		Headless.main(new String[] {"GMIDlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		canvas = get("GMIDlet", midlet, "canvas");
		// Same 240×320 size that Collision treats as its view.
		screen = Image.createImage(240, 320);
		final Object started = new Object();
		// The lock is taken before callSerially, so run cannot notify before this thread is
		// waiting.
		synchronized (started) {
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					synchronized (started) {
						started.notifyAll();
					}
					// Blocks the event thread until release, so only the test's own calls paint.
					hold();
				}
			});
			try {
				// Returns after 10 s even if never notified.
				started.wait(10000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private synchronized void hold() {
		while (!released) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the hold and hands the event thread back.
				return;
			}
		}
	}

	synchronized void release() {
		released = true;
		notifyAll();
	}

	/** Paints n frames of the game into a 240×320 image, as the frame thread's repaint does. */
	void frames(int n) {
		Graphics g = screen.getGraphics();
		for (int i = 0; i < n; i++) {
			call(canvas, "paint", new Class[] {Graphics.class}, new Object[] {g});
		}
	}

	/** Presses and releases a key as the phone's keypad does, then paints one frame. */
	void press(int key) {
		call(canvas, "keyPressed", new Class[] {int.class}, new Object[] {new Integer(key)});
		call(canvas, "keyReleased", new Class[] {int.class}, new Object[] {new Integer(key)});
		frames(1);
	}

	void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	/** From the splash to the main menu (screen 23), answering the sound question with the given soft key. */
	Phone toMenu(int soundKey) {
		frames(2);
		press(FIRE);
		press(FIRE);
		press(soundKey);
		for (int i = 0; i < 100 && screen() != 23; i++) {
			frames(1);
		}
		return this;
	}

	int screen() {
		return ((Number) get("GameCanvas", null, "screenId")).intValue();
	}

	Class type(String name) {
		try {
			return midlet.getClass().getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A field of the game: static when target is null. */
	Object get(String cls, Object target, String name) {
		try {
			return field(cls, name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	void set(String cls, Object target, String name, Object value) {
		try {
			field(cls, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private Field field(String cls, String name) {
		// Walks up the superclasses so inherited fields are found. A null target reads a static
		// field.
		for (Class c = type(cls); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError(cls + "." + name);
	}

	Object call(Object target, String name, Class[] params, Object[] args) {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (java.lang.reflect.InvocationTargetException e) {
				// Rethrows the game's own exception as the cause, not the reflection wrapper.
				throw new AssertionError(e.getCause());
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}
}
