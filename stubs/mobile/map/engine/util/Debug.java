package mobile.map.engine.util;

/**
 * Stand-in for the tile-map engine's debug switch (the engine itself is not to be had): it turns
 * the stand-in's own diagnostics on and off.
 */
public final class Debug {

	private static boolean enabled = false;

	private Debug() {
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/**
	 * Prints the message only while diagnostics are on.
	 */
	public static void log(String message) {
		if (enabled) {
			System.out.println("[map] " + message);
		}
	}
}
