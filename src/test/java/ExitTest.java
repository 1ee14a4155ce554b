/*
 * Checks that both ways of quitting, choosing main-menu item 6 and the host calling destroyApp,
 * stop the screen's loop thread, release the music player and leave the MIDlet no longer current.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	private void assertGameEnded(Object music) throws Exception {
		Game.await("loop ended", () -> Game.get(Game.screen, "thread") == null, 1000);
		Game.await("music released", () -> Game.get(music, "player") == null, 1000);
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void keluarOrTheHostClosingEndsLoopReleasesMusicAndDestroysMidlet() throws Exception {
		Game.toMainMenu();
		Object music = Game.get(Game.screen, "soundManager");
		Game.choose("mainMenu", 6);
		assertGameEnded(music);

		// Clearing the cached screen makes start launch a fresh MIDlet, because the first one was
		// destroyed.
		Game.screen = null;
		Game.start();
		Game.await("logo", () -> Game.state() == 1, 3000);
		music = Game.get(Game.screen, "soundManager");
		MIDletBridge.getMIDletAccess(Game.midlet).destroyApp(true);
		assertGameEnded(music);
	}
}
