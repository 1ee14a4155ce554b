/*
 * Drives one shared instance of the game for every test class. start launches the MIDlet in the
 * headless host on first use and caches the MIDlet and its current GameScreen in static fields,
 * which all later helpers read. The key helpers call the screen's key handlers directly, with
 * sleeps between press and release. await polls a condition every 20 ms until a deadline, and get,
 * set and call reach private members by reflection, searching up the superclass chain.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host inside the test JVM, presses keys on its
 * screen and reads the game's private state by reflection.
 */
final class Game {

	static MisteriRumahAngkerMIDlet midlet;
	static GameScreen screen;

	interface Condition {
		boolean holds() throws Exception;
	}

	private Game() {
	}

	/** Launches the MIDlet and waits for the title screen. */
	static synchronized GameScreen start() throws Exception {
		// The launch runs only while screen is null, so later calls return the cached screen and
		// tests share one MIDlet until a test sets screen back to null.
		if (screen == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MisteriRumahAngkerMIDlet" });
			midlet = (MisteriRumahAngkerMIDlet) MIDletBridge.getCurrentMIDlet();
			screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		}
		return screen;
	}

	/** From the title, 5 opens the main menu. */
	static void toMainMenu() throws Exception {
		start();
		// Any state of 3 or more means the title has passed. From state 3 the 5 key opens the
		// menu; any later state is sent back through returnToMainMenu under the screen's lock.
		await("title", () -> state() >= 3, 10000);
		if (state() == 3) {
			press(Canvas.KEY_NUM5);
		} else {
			synchronized (screen) {
				call(screen, "returnToMainMenu");
			}
		}
		await("main menu", () -> state() == 4, 2000);
	}

	/** Starts a level and waits through its banner into play. */
	static void play(int level) throws Exception {
		// The private fields are changed while holding the screen's monitor. dialogueActive is
		// cleared again once state 7 is reached, because entering play can set it; the new-game
		// test sees it true in state 7.
		synchronized (screen) {
			call(screen, "startLevel", level);
			set(screen, "statsTimer", 3000L);
			set(screen, "dialogueActive", false);
		}
		await("play", () -> state() == 7, 2000);
		synchronized (screen) {
			set(screen, "dialogueActive", false);
		}
	}

	static int state() throws Exception {
		return ((Integer) get(screen, "state")).intValue();
	}

	static int score() throws Exception {
		return ((Integer) get(screen, "score")).intValue();
	}

	static void press(int key) throws Exception {
		hold(key, 60);
		// The extra sleep after release spaces out consecutive presses, so each press takes 120 ms
		// in all.
		Thread.sleep(60);
	}

	static void hold(int key, long millis) throws Exception {
		screen.keyPressed(key);
		Thread.sleep(millis);
		screen.keyReleased(key);
	}

	/** Moves the cursor of the menu on screen to an item and runs it. */
	static void choose(String menuField, int item) throws Exception {
		Menu menu = (Menu) get(screen, menuField);
		// The cursor is moved down with at most eight presses of 8. If the item is never reached,
		// 5 still runs whatever item is selected.
		for (int i = 0; i < 8 && ((Integer) get(menu, "selected")).intValue() != item; i++) {
			press(Canvas.KEY_NUM8);
		}
		press(Canvas.KEY_NUM5);
	}

	static void await(String what, Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so a condition that already holds returns
		// at once even with a zero timeout. The failure message includes the current screen state.
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; state " + state());
			}
			Thread.sleep(20);
		}
	}

	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		// The first declared method with a matching name and argument count wins, searching from
		// the runtime class upwards. Overloads with equal counts are not told apart, and int
		// arguments reach primitive parameters through invoke's unboxing.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		// The search covers the class and then each superclass, so inherited private fields are
		// found; only a miss in every class throws.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
