/*
 * Boots the game and checks its start-up in order: the logo with the intro tune, then the
 * presenter screen, the title after more than 5.5 seconds, a toggling prompt, and the main menu on
 * key 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoThenTitleWithBlinkingPromptThenMenuOnFive() throws Exception {
		GameScreen screen = Game.start();
		Game.await("logo", () -> Game.state() == 1, 3000);
		// Taken once state 1 is seen, so the later check measures the logo and presenter screens
		// together.
		long logoShown = System.currentTimeMillis();
		Object music = Game.get(screen, "soundManager");
		Game.await("intro.ring", () -> Boolean.TRUE.equals(Game.get(music, "playing")), 1000);
		assertEquals("intro.ring", Game.get(music, "currentFile"));

		Game.await("Mempersembahkan", () -> Game.state() == 2, 4000);
		Game.await("title", () -> Game.state() == 3, 4000);
		assertTrue(System.currentTimeMillis() - logoShown > 5500);
		Object prompt = Game.get(screen, "textVisible");
		Game.await("prompt blink", () -> !prompt.equals(Game.get(screen, "textVisible")), 1500);

		Game.press(Canvas.KEY_NUM5);
		Game.await("main menu", () -> Game.state() == 4, 1000);
	}
}
