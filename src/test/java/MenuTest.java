/*
 * Exercises the main menu and the screens it opens, starting each test from the main menu. The
 * tests cover cursor movement and wrap-around, the music switch and its saved setting, and the
 * keys, help and credits screens. A further check is that SaveData keeps its defaults when the
 * record store cannot be opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

public class MenuTest {

	private GameScreen screen;

	@Before
	public void toMainMenu() throws Exception {
		Game.toMainMenu();
		screen = Game.screen;
	}

	private int selected() throws Exception {
		return ((Integer) Game.get(Game.get(screen, "mainMenu"), "selected")).intValue();
	}

	@Test
	public void selectionMovesAndWrapsWithKembaliOnlyDuringAGame() throws Exception {
		// With no game in progress the menu starts at item 1 and wraps between items 1 and 6. Once
		// play has begun, item 0 becomes reachable and pressing 8 on item 6 wraps to 0.
		Game.set(screen, "gameInProgress", false);
		Game.call(screen, "returnToMainMenu");
		assertEquals(1, selected());
		Game.press(Canvas.KEY_NUM2);
		assertEquals(6, selected());
		Game.press(Canvas.KEY_NUM8);
		assertEquals(1, selected());
		Game.press(Canvas.KEY_NUM8);
		assertEquals(2, selected());

		Game.play(2);
		// Pressing '*' during play opens the menu with the cursor on item 0, and pressing 5 there
		// returns to play (state 7).
		Game.press('*');
		Game.await("menu", () -> Game.state() == 4, 500);
		assertEquals(0, selected());
		Game.press(Canvas.KEY_NUM2);
		assertEquals(6, selected());
		Game.press(Canvas.KEY_NUM8);
		assertEquals(0, selected());
		Game.press(Canvas.KEY_NUM5);
		Game.await("Kembali", () -> Game.state() == 7, 500);
	}

	@Test
	public void musicSwitchFlipsLabelAndIsSaved() throws Exception {
		Object music = Game.get(screen, "soundManager");
		String[] items = (String[]) Game.get(screen, "mainMenuItems");
		// Choosing item 2 flips both the label held in the mainMenuItems array and the music's
		// playing flag. A freshly built SaveData reads the new setting back from the store.
		Game.choose("mainMenu", 2);
		assertEquals("Musik Mati", items[2]);
		assertEquals(Boolean.FALSE, Game.get(music, "playing"));
		assertEquals(false, new SaveData().musicOn);
		Game.choose("mainMenu", 2);
		assertEquals("Musik Nyala", items[2]);
		assertEquals(Boolean.TRUE, Game.get(music, "playing"));
		assertEquals(true, new SaveData().musicOn);

		Common host = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager stores = host.getRecordStoreManager();
		// The proxy makes every record-store operation throw RecordStoreFullException. The test
		// expects construction to keep musicOn true and save to return without throwing, and the
		// finally block restores the real manager for later tests.
		host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RecordStoreManager.class }, (proxy, method, args) -> {
					throw new RecordStoreFullException();
				}));
		try {
			SaveData full = new SaveData();
			assertTrue("a store that cannot open leaves the defaults", full.musicOn);
			full.save();
		} finally {
			host.setRecordStoreManager(stores);
		}
	}

	@Test
	public void keysScreenReturnsToMenuOnFive() throws Exception {
		Game.choose("mainMenu", 3);
		Game.await("keys", () -> Game.state() == 10, 500);
		Game.press(Canvas.KEY_NUM5);
		Game.await("menu", () -> Game.state() == 4, 500);
	}

	@Test
	public void helpShowsStoryUntilDismissed() throws Exception {
		Display display = Display.getDisplay(Game.midlet);
		Game.choose("mainMenu", 4);
		Game.await("alert", () -> display.getCurrent() instanceof Alert, 1000);
		Alert alert = (Alert) display.getCurrent();
		assertEquals("Bantuan", alert.getTitle());
		assertEquals(Strings.get(35), alert.getString());
		((CommandListener) Game.get(alert, "listener")).commandAction(Alert.DISMISS_COMMAND, alert);
		Game.await("back to the game", () -> display.getCurrent() == screen, 1000);
		assertSame(screen, display.getCurrent());
	}

	@Test
	public void creditsScrollUpAndWrapThenFiveReturns() throws Exception {
		Game.choose("mainMenu", 5);
		Game.await("credits", () -> Game.state() == 11, 500);
		int y = ((Integer) Game.get(screen, "creditsY")).intValue();
		Game.await("scrolling", () -> ((Integer) Game.get(screen, "creditsY")).intValue() < y - 5, 1000);
		// Forcing creditsY far above the top tests the wrap: it must come back to a value above
		// 200 but no greater than the screen height.
		Game.set(screen, "creditsY", -1000);
		Game.await("wrapped", () -> ((Integer) Game.get(screen, "creditsY")).intValue() > 200, 500);
		assertTrue(((Integer) Game.get(screen, "creditsY")).intValue() <= screen.getHeight());
		Game.press(Canvas.KEY_NUM5);
		Game.await("menu", () -> Game.state() == 4, 500);
	}
}
