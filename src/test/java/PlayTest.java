/*
 * Plays levels through the shared headless game to check movement, climbing, dialogue, pausing,
 * spawning, damage, items, shooting, saved progress and the game's end. Setup returns to the main
 * menu and saves an empty progress record, so each test starts with no saved game. Helpers move
 * sprites under the screen's lock to force contacts, and insert a player bullet at the front of
 * the sprites vector, reading its active flag after the game has run. Other helpers place the
 * player at a level's exit column.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

	private GameScreen screen;
	private Player player;

	@Before
	public void toMainMenuWithNoProgress() throws Exception {
		Game.toMainMenu();
		screen = Game.screen;
		player = screen.player;
		// With progressSaved set to 0, choosing item 1 starts a new game directly instead of
		// opening the continue menu.
		saveProgress(1, 0, 0, 0);
	}

	private void saveProgress(int level, int score, int health, int saved) throws Exception {
		SaveData settings = (SaveData) Game.get(screen, "settings");
		settings.savedLevel = level;
		settings.savedScore = score;
		settings.savedHealth = health;
		settings.progressSaved = saved;
		settings.save();
	}

	private BaseSprite first(Class<?> kind) {
		for (int i = 0; i < screen.sprites.size(); i++) {
			if (kind.isInstance(screen.sprites.elementAt(i))) {
				return (BaseSprite) screen.sprites.elementAt(i);
			}
		}
		return null;
	}

	/** Moves a sprite so that its box overlaps the player's hit box. */
	private void touchPlayer(BaseSprite sprite) {
		synchronized (screen) {
			// Invulnerability is cleared first so that a recent hit does not stop the next contact
			// from counting.
			player.setInvulnerable(false);
			Rect box = new Rect();
			sprite.fillHitBox(box);
			// The offset from the sprite's position to its hit box is subtracted, so the box's
			// top-left lands 30 pixels right of and below the player's position. For example, with
			// a box at offset (4, 2), x becomes the player's x + 26.
			sprite.setPosition(player.getX() + 30 - (box.left - sprite.getX()), player.getY() + 30 - (box.top - sprite.getY()));
		}
	}

	/** Puts one player bullet on the target's hit box; true when the hit used the bullet up. */
	private boolean shoot(BaseSprite target) throws Exception {
		Bullet bullet = new Bullet(screen, screen.bulletPistolImage);
		synchronized (screen) {
			Rect box = new Rect();
			target.fillHitBox(box);
			// A sprite with an empty hit box (width 0) is aimed at through its bounds instead, and
			// the bullet sits one pixel inside the box's corner.
			if (box.width() == 0) {
				target.fillBounds(box);
			}
			bullet.setPosition(box.left + 1, box.top + 1);
			screen.sprites.insertElementAt(bullet, 0);
		}
		// After a 120 ms sleep the bullet is removed whether or not it hit; a bullet that is no
		// longer active counts as used up.
		Thread.sleep(120);
		synchronized (screen) {
			screen.sprites.removeElement(bullet);
		}
		return !bullet.isActive();
	}

	private void reachExit(int column) throws Exception {
		// The column becomes pixels at 32 per column, one column to the left: column 24 puts the
		// player at (736, 143).
		placePlayer(column * 32 - 32, 143);
		Game.await("level clear", () -> Game.state() == 9, 1000);
	}

	private void placePlayer(int x, int y) {
		synchronized (screen) {
			player.setPosition(x, y);
		}
	}

	@Test
	public void walkTurnJumpAndFire() throws Exception {
		Game.play(1);
		placePlayer(400, 143);
		Thread.sleep(100);
		int y = player.getY();

		// Holding 6 for 300 ms from x 400 must carry the player past 410 facing right. Holding 4
		// first shows frame 12 while turning, then the player moves left.
		Game.hold(Canvas.KEY_NUM6, 300);
		assertTrue(player.getX() > 410);
		assertTrue(player.isFacingRight());

		screen.keyPressed(Canvas.KEY_NUM4);
		Game.await("turn frame", () -> player.getCol() == 12, 300);
		Thread.sleep(300);
		screen.keyReleased(Canvas.KEY_NUM4);
		assertTrue(player.isFacingLeft());
		assertTrue(player.getX() < 410);

		Game.hold(Canvas.KEY_NUM2, 100);
		Game.await("jump", () -> player.getY() < y - 20, 1000);
		Game.await("landing", () -> player.getY() == y && player.getState() == Player.IDLE, 2000);

		Game.press(Canvas.KEY_NUM5);
		// A fired bullet sits first in the sprites vector. Facing left, it moves to a lower x and
		// is removed once it is off-screen.
		Game.await("bullet", () -> screen.sprites.elementAt(0) instanceof Bullet, 500);
		Bullet bullet = (Bullet) screen.sprites.elementAt(0);
		int x = bullet.getX();
		Game.await("bullet flies", () -> bullet.getX() < x - 16, 500);
		Game.await("bullet off-screen", () -> !screen.sprites.contains(bullet), 2000);
	}

	@Test
	public void climbLadderUpAndDownAndHangOnIt() throws Exception {
		Game.play(3);
		// x = 8 * 32 - 17 = 239 on level 3 lets the player climb. Climbing up stops at y 47, and
		// releasing 2 there leaves the player idle.
		placePlayer(8 * 32 - 17, 143);
		screen.keyPressed(Canvas.KEY_NUM2);
		Game.await("climbing", () -> player.getState() == Player.CLIMB_UP, 500);
		Game.await("on the platform", () -> player.getY() == 47, 3000);
		screen.keyReleased(Canvas.KEY_NUM2);
		Game.await("standing", () -> player.getState() == Player.IDLE, 1000);

		placePlayer(8 * 32 - 17, 47);
		screen.keyPressed(Canvas.KEY_NUM8);
		Game.await("climbing down", () -> player.getY() > 100, 1000);
		screen.keyReleased(Canvas.KEY_NUM8);
		// Releasing 8 partway down leaves the player in SLIDE with y unchanged over 300 ms;
		// holding 8 again reaches the floor at y 143.
		Game.await("hanging", () -> player.getState() == Player.SLIDE, 500);
		int y = player.getY();
		Thread.sleep(300);
		assertEquals(y, player.getY());
		Game.hold(Canvas.KEY_NUM8, 1000);
		assertEquals(143, player.getY());
	}

	@Test
	public void newGameShowsBannerThenDialogueLineByLine() throws Exception {
		// With no saved progress, item 1 goes straight to the level 1 banner (state 6). In play
		// the dialogue starts active at entry 0 and each 5 advances one entry. A 5 on the last
		// entry closes the dialogue and leaves gp.ring as the music's current file.
		Game.choose("mainMenu", 1);
		Game.await("banner", () -> Game.state() == 6, 500);
		assertEquals(1, ((Integer) Game.get(screen, "level")).intValue());
		Game.await("level 1", () -> Game.state() == 7, 4000);
		TextBox dialogue = (TextBox) Game.get(screen, "dialogue");
		assertEquals(Boolean.TRUE, Game.get(screen, "dialogueActive"));
		assertEquals(0, dialogue.getSelectedIndex());
		Game.press(Canvas.KEY_NUM5);
		assertEquals(1, dialogue.getSelectedIndex());
		while (!dialogue.isLastEntry()) {
			Game.press(Canvas.KEY_NUM5);
		}
		assertEquals(Boolean.TRUE, Game.get(screen, "dialogueActive"));
		Game.press(Canvas.KEY_NUM5);
		assertEquals(Boolean.FALSE, Game.get(screen, "dialogueActive"));
		assertEquals("gp.ring", Game.get(Game.get(screen, "soundManager"), "currentFile"));
	}

	@Test
	public void pauseTogglesOncePerPressAndStarMenuReturnsToPlay() throws Exception {
		Game.play(1);
		// A 300 ms hold of '#' toggles paused once, and a second press toggles it back.
		Game.hold('#', 300);
		assertEquals(Boolean.TRUE, Game.get(screen, "paused"));
		Thread.sleep(60);
		Game.hold('#', 100);
		assertEquals(Boolean.FALSE, Game.get(screen, "paused"));

		Game.press('*');
		Game.await("menu", () -> Game.state() == 4, 500);
		assertTrue(((Menu) Game.get(screen, "mainMenu")).zeroBased);
		// Both choosing item 0 and a plain 5 return from the '*' menu to play; the second case is
		// checked after a jump.
		Game.choose("mainMenu", 0);
		Game.await("back to play", () -> Game.state() == 7, 500);

		int y = player.getY();
		Game.hold(Canvas.KEY_NUM2, 100);
		Game.await("jump", () -> player.getY() < y - 20, 1000);
		Game.await("landing", () -> player.getY() == y && player.getState() == Player.IDLE, 2000);
		Game.press('*');
		Game.await("menu", () -> Game.state() == 4, 500);
		Game.press(Canvas.KEY_NUM5);
		Game.await("back to play after a jump", () -> Game.state() == 7, 500);
	}

	@Test
	public void levelsSpawnEveryEnemyKindAndItem() throws Exception {
		Set<String> kinds = new HashSet<String>();
		for (int level = 1; level <= 10; level++) {
			synchronized (screen) {
				// Each of the 10 levels is loaded under the screen's lock, and the loop skips the
				// first sprite. kinds records class names, with IdleSprite tagged by its column,
				// and it must equal exactly these ten kinds.
				Game.call(screen, "loadLevel", level);
				for (int i = 1; i < screen.sprites.size(); i++) {
					Sprite sprite = (Sprite) screen.sprites.elementAt(i);
					kinds.add(sprite.getClass().getName() + (sprite instanceof IdleSprite ? sprite.getCol() : ""));
				}
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("Runner", "EnemySprite", "Jumper",
				"Fighter", "Boss", "IdleSprite0", "IdleSprite1", "IdleSprite2", "IdleSprite3", "IdleSprite4")), kinds);
		synchronized (screen) {
			Game.call(screen, "loadLevel", 1);
		}
		BaseSprite runner = first(Runner.class);
		// Level 1's first runner starts at tile column 16, row 5 with 32-pixel tiles, that is
		// (512, 160).
		assertEquals(16 * 32, runner.getX());
		assertEquals(5 * 32, runner.getY());
	}

	@Test
	public void contactAndEnemyBulletsCostHealthUntilGameOver() throws Exception {
		Game.play(1);
		touchPlayer(first(Runner.class));
		// Contact with a runner takes health from 5 to 4 and makes the player invulnerable; a
		// touched enemy bullet takes one more and is hidden.
		Game.await("hit", () -> screen.healthBar.getValue() == 4, 500);
		assertTrue(player.isInvulnerable());

		EnemyBullet bullet = new EnemyBullet(screen, screen.bulletKuntiImage);
		synchronized (screen) {
			screen.sprites.insertElementAt(bullet, 0);
		}
		touchPlayer(bullet);
		Game.await("enemy bullet", () -> screen.healthBar.getValue() == 3, 500);
		assertFalse(bullet.isVisible());

		// At health 1 a further contact reaches game over (state 8) with the player dying, and the
		// game returns to the menu within 4 s.
		screen.healthBar.setValue(1);
		touchPlayer(first(Runner.class));
		Game.await("Game Selesai", () -> Game.state() == 8, 2000);
		assertTrue(player.isDying());
		Game.await("menu after game over", () -> Game.state() == 4, 4000);
	}

	@Test
	public void itemsHealUpToFiveOrScoreTen() throws Exception {
		Game.play(1);
		// The first item on level 1 heals from 4 to 5 and is used up. A new heal item at full
		// health is still used but health stays at 5, and an item set to type 3 adds 10 to the
		// score.
		screen.healthBar.setValue(4);
		BaseSprite item = first(IdleSprite.class);
		touchPlayer(item);
		Game.await("healed", () -> screen.healthBar.getValue() == 5, 500);
		assertFalse(item.isActive());
		IdleSprite heal = new IdleSprite(screen, (Image) Game.get(screen, "artifactImage"));
		IdleSprite points = new IdleSprite(screen, (Image) Game.get(screen, "artifactImage"));
		points.setItemType(3);
		synchronized (screen) {
			screen.sprites.addElement(heal);
			screen.sprites.addElement(points);
		}
		touchPlayer(heal);
		Game.await("heal used", () -> !heal.isActive(), 500);
		assertEquals(5, screen.healthBar.getValue());
		touchPlayer(points);
		Game.await("score", () -> Game.score() == 10, 500);
	}

	/** Leaves the player alone on the level with one enemy. */
	private void spawn(BaseSprite enemy, int x, int y) {
		synchronized (screen) {
			// setSize(1) drops every sprite but the first, so only that one and the placed enemy
			// remain.
			screen.sprites.setSize(1);
			enemy.setPosition(x, y);
			screen.sprites.addElement(enemy);
		}
	}

	@Test
	public void bulletsWearEnemiesDownAndScorePerKind() throws Exception {
		Game.play(9);
		placePlayer(32, 143);
		Thread.sleep(100);
		Runner runner = (Runner) first(Runner.class);
		EnemySprite walker = (EnemySprite) first(EnemySprite.class);
		Jumper jumper = (Jumper) first(Jumper.class);
		Fighter fighter = (Fighter) first(Fighter.class);

		// The score grows per kind. The runner gives 1 after three hits, the walker 3 after two
		// hits (1 to 4), the jumper 2 and the fighter 2 after six hits (6 to 8). The jumper and
		// the fighter let bullets pass until their state field is set to 2.
		spawn(runner, 120, 160);
		assertTrue(shoot(runner));
		assertTrue(shoot(runner));
		assertFalse(runner.isLocked());
		assertTrue(shoot(runner));
		assertTrue(runner.isLocked());
		assertEquals(1, Game.score());

		spawn(walker, 120, 160);
		assertTrue(shoot(walker));
		assertFalse(walker.isStunned());
		assertTrue(shoot(walker));
		assertTrue(walker.isStunned());
		assertEquals(4, Game.score());

		spawn(jumper, 160, 173);
		assertFalse("an idle jumper lets the bullet pass", shoot(jumper));
		Game.set(jumper, "state", 2);
		assertTrue(shoot(jumper));
		assertTrue(jumper.isFinished());
		assertEquals(6, Game.score());

		spawn(fighter, 160, 140);
		assertFalse("an idle fighter lets the bullet pass", shoot(fighter));
		Game.set(fighter, "state", 2);
		for (int i = 0; i < 5; i++) {
			assertTrue(shoot(fighter));
		}
		assertFalse(fighter.isFinished());
		assertTrue(shoot(fighter));
		assertTrue(fighter.isFinished());
		assertEquals(8, Game.score());

		Game.play(10);
		placePlayer(32, 143);
		Boss boss = (Boss) first(Boss.class);
		spawn(boss, player.getX() - 10, 100);
		// Near the player one hit takes 5 lives (7 to 2); away from the player a hit takes 1, so
		// two more hits finish the boss and add 50 (8 to 58).
		boss.lives = 7;
		assertTrue(boss.isNear());
		assertTrue(shoot(boss));
		assertEquals("five-fold damage near", 2, boss.lives);
		synchronized (screen) {
			boss.setPosition(player.getX() + 30, 100);
		}
		assertFalse(boss.isNear());
		assertTrue(shoot(boss));
		assertEquals(1, boss.lives);
		assertTrue(shoot(boss));
		assertTrue(boss.isFinished());
		assertEquals(58, Game.score());
	}

	@Test
	public void deadlyCellPlaysDeathThenGameOverThenMenu() throws Exception {
		Game.play(2);
		// On level 2, x = 8 * 32 - 32 = 224 is a deadly cell. Health drops to 0, the dying player
		// shows frame 11, and game over (state 8) leads back to the menu.
		placePlayer(8 * 32 - 32, 143);
		Game.await("death", () -> player.isDying(), 500);
		Game.await("Game Selesai", () -> Game.state() == 8, 1000);
		assertEquals(0, screen.healthBar.getValue());
		assertEquals(11, player.getCol());
		Game.await("menu", () -> Game.state() == 4, 4000);
	}

	@Test
	public void exitClearsLevelAndSavesProgressOnlyWhenBeyondSaved() throws Exception {
		// Clearing level 1 with score 25 and health 3 saves level 2 with that score and health.
		// Replaying level 1 with score 99 leaves the saved score at 25, because the saved level 2
		// is not passed.
		Game.play(1);
		Game.set(screen, "score", 25);
		screen.healthBar.setValue(3);
		reachExit(24);
		SaveData saved = new SaveData();
		assertEquals(2, saved.savedLevel);
		assertEquals(25, saved.savedScore);
		assertEquals(3, saved.savedHealth);
		assertEquals(1, saved.progressSaved);
		Game.await("next banner", () -> Game.state() == 6, 4000);
		assertEquals(2, ((Integer) Game.get(screen, "level")).intValue());

		Game.play(1);
		Game.set(screen, "score", 99);
		reachExit(24);
		assertEquals(25, new SaveData().savedScore);
	}

	/** "Game Baru" with saved progress opens the continue menu; picks one of its items. */
	private void continueMenu(int item) throws Exception {
		Game.choose("mainMenu", 1);
		Game.await("continue menu", () -> Game.state() == 5, 500);
		Game.choose("continueMenu", item);
	}

	@Test
	public void continueMenuResumesRestartsOrGoesBack() throws Exception {
		// With level 3 saved, continue item 2 resumes level 3 with score 40 and health 2, and item
		// 1 restarts level 1 with score 0 and health 5. Item 0 goes back to the main menu.
		saveProgress(3, 40, 2, 1);
		continueMenu(2);
		Game.await("banner", () -> Game.state() == 6, 500);
		assertEquals(3, ((Integer) Game.get(screen, "level")).intValue());
		assertEquals(40, Game.score());
		assertEquals(2, screen.healthBar.getValue());

		Game.toMainMenu();
		continueMenu(1);
		Game.await("banner", () -> Game.state() == 6, 500);
		assertEquals(1, ((Integer) Game.get(screen, "level")).intValue());
		assertEquals(0, Game.score());
		assertEquals(5, screen.healthBar.getValue());

		Game.toMainMenu();
		continueMenu(0);
		Game.await("main menu", () -> Game.state() == 4, 500);
	}

	@Test
	public void clearingLevelTenEndsWithCredits() throws Exception {
		Game.play(10);
		assertTrue(first(Boss.class) != null);
		// The exit for level 10 is at column 25 (x 768). Clearing it leads to the credits (state
		// 11) rather than another banner.
		reachExit(25);
		Game.await("credits", () -> Game.state() == 11, 4000);
	}

	@Test
	public void dialogueTextWrapsAtSpacesWithinTheBox() throws Exception {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String line = "Boss kami sedang lapar... Kamu adalah santapan kami berikutnya!";
		TextBox box = new TextBox(font, (Image[]) Game.get(screen, "faceImages"),
				new TaggedValue[] { new TaggedValue(1, line) }, 176, 69);
		// A 176 by 69 box with one long entry must wrap into several lines, each no wider than the
		// text bounds. Rejoined with single spaces, the lines must give back the entry, so every
		// break falls at a space and drops exactly one space.
		box.wrapEntry(0);
		Vector lines = (Vector) Game.get(box, "lines");
		int width = ((Rect) Game.get(box, "textBounds")).width();
		assertTrue(lines.size() > 1);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String part = (String) lines.elementAt(i);
			assertTrue(font.stringWidth(part) <= width);
			joined.append(i == 0 ? "" : " ").append(part);
		}
		assertEquals(line, joined.toString());
	}
}
