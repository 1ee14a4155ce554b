/*
 * Drives a side-scrolling action game on a full-screen GameCanvas through a numeric state field. A
 * worker thread started by start() reads the key flags that keyPressed and keyReleased set,
 * applies menu and player input, and then forces a synchronous repaint about every 20 ms. paint()
 * draws the screen for the current state and also advances the timed states (logo, title, level
 * caption, death, level clear), so those screen changes happen during painting. In play,
 * renderGame moves the view after the player, resolves collisions among the sprites that loadLevel
 * built from the tile map, and updates score and health. Menu choices come back through
 * onMenuAction, and levelClear stores progress through SaveData.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import mobile.map.engine.HitInfo;
import mobile.map.engine.TileMap;
import mobile.map.engine.WorldFile;
import mobile.map.engine.io.WorldReader;
import mobile.map.engine.render.Camera;
import mobile.map.engine.render.MapView;
import mobile.map.engine.render.tiles.TileSet;
import mobile.map.engine.util.Debug;

/**
 * State values: 0 a centered text, 1 logo, 2 title caption, 3 title image with a blinking prompt,
 * 4 main menu, 5 continue menu, 6 level caption, 7 play, 8 death message, 9 level-clear message,
 * 10 keypad help, 11 credits.
 */
final class GameScreen extends GameCanvas implements Runnable, CommandListener
{
	private int		state				= 0;
	/**
	 * State to return to when the main menu's first item is chosen; it is set when the star key
	 * opens the menu from a screen that is not a menu.
	 */
	private int 	savedState			= 0;
	/**
	 * Slots are 0 star, 1 pound, 2 left, 3 right, 4 up, 5 down and 6 fire; each is true while its
	 * key is down.
	 */
	private boolean	keyHeld[]			= new boolean[7];
	/**
	 * Same slots; each is set on release and cleared on press, so true marks a completed press,
	 * and whoever acts on it resets it to false.
	 */
	public boolean	keyUp[]				= new boolean[7];
	
	private final	MisteriRumahAngkerMIDlet		midlet;
	private final	Display					display;
	private			long					lastTimeMillis;
	/**
	 * Volatile so the loop thread sees the null written by stop() without locking.
	 */
	private volatile Thread					thread				= null;
	/**
	 * Milliseconds since the previous frame; every timer and sprite update in paint and renderGame
	 * advances by this amount.
	 */
	private long							elapsedMillis;
	
	private	boolean							paused				= false;
	/**
	 * Latch that turns a held pound key into a single pause toggle.
	 */
	private	boolean							pauseKeyHeld			= false;
	private	Image							logoImage;
	private	Image							titleImage;
	private	Image							playerImage;
	private	Image							fireImage;
	public	Image							bulletKuntiImage;
	public	Image							bulletPistolImage;
	private	Image							artifactImage;
	private	Image							enemyImages[];
	private	Image							faceImages[];
	/**
	 * Black full-screen image used as the background of each non-game screen; until start creates
	 * it, drawBackground fills black directly.
	 */
	private	Image							backBuffer			= null;
	private	Font							smallFont;
	private	Font							boldFont;
	private	Font							largeFont;
	/**
	 * Each timer adds elapsedMillis. The timed states switch after 3000 ms, and blinkTimer flips
	 * textVisible every 500 ms.
	 */
	private	long							introTimer			= 0,
											statsTimer			= 0,
											sceneTimer			= 0,
											deathTimer			= 0,
											titleTimer			= 0,
											blinkTimer			= 0;
	private boolean							textVisible			= true;
	private String							mainMenuItems[]		= {
		Strings.get(0), Strings.get(33), Strings.get(29),
		Strings.get(3), Strings.get(4), Strings.get(5),
		Strings.get(6)};
	private Menu							mainMenu;
	private String							continueMenuItems[]	= {
		Strings.get(32), Strings.get(1), Strings.get(34)
	};
	private	Menu							continueMenu;
	private MusicPlayer						soundManager;
	private int								creditsY;
	/**
	 * Size of the play area; these defaults are replaced by the canvas size in start and
	 * sizeChanged.
	 */
	public  static int						gameWidth			= 176,
											gameHeight			= 208;
	public	ProgressBar						healthBar;
	private int								score;
	private int								level;
	/**
	 * Latches so that a held key acts only once: slot 2 is for jumping, and slot 4 is for
	 * attacking and advancing the dialogue.
	 */
	private	boolean							actionDone[]		= new boolean[5];
	/**
	 * Top-left corner of the play area on the canvas, shared by the map view, menus, HUD and
	 * letterbox.
	 */
	public int								mapOffsetX			= 0,
											mapOffsetY			= 0;
	private	boolean							gameInProgress		= false;
	private SaveData						settings;
	
	public    Player						player;
	public  Vector							sprites;
	public  MapView 	mapView;
	private Camera 	    			camera;
	private int								tileWidth	= 32,
											tileHeight	= 32;
	private TextBox							dialogue;
	private boolean							dialogueActive;
	
	/**
	 * Script for the level 1 dialogue box; each entry pairs a tag of 0 or 1 with a line, and the
	 * list goes to TextBox together with the two face images.
	 */
	private TaggedValue dialogueLines[] = {
		new TaggedValue(0, "Perjalanan masih jauh..."),
		new TaggedValue(0, "Hari sudah tengah malam."),
		new TaggedValue(0, "Saya harus segera mendapatkan tempat untuk istirahat."),
		new TaggedValue(0, "Tampaknya ada sebuah rumah tua disana."),
		new TaggedValue(0, "Tapi..."),
		new TaggedValue(0, "Tapi... Banyak orang bilang, rumah itu sangat angker."),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(0, "Suara apa itu?"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(0, "Seperti suara hantu!?"),
		new TaggedValue(0, "Kuun... Kuun... Kuntilanaak!"),
		new TaggedValue(0, "Saya jadi merinding."),
		new TaggedValue(0, "Daerah ini sungguh menyeramkan."),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(1, "Miranda..., Miranda...!"),
		new TaggedValue(0, "Mengapa dia tau nama saya..?"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(1, "Tinggalkan tempat ini dan jangan ganggu kami!"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(0, "Tidak bisa!"),
		new TaggedValue(0, "Kalian semua telah mengganggu penduduk daerah sini!"),
		new TaggedValue(0, "Saya harus segera menumpas kalian semua!"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(1, "Dasar wanita bodoh!"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(1, "Belum ada seorang pun yang keluar dari sini dengan selamat!"),
		new TaggedValue(1, "Boss kami sedang lapar... Kamu adalah santapan kami berikutnya!"),
		new TaggedValue(1, "Hi hi hi hi hi..."),
		new TaggedValue(1, "Setan-setan Pocong!!!"),
		new TaggedValue(1, "Tangkap dia sekarang juga! Hidup atau mati!!!"),
		new TaggedValue(1, "Hi hi hi hi hi... Hi hi hi hi hi...")
	};
	
	public GameScreen(MisteriRumahAngkerMIDlet midlet, Display display)
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased, which the input
		// flags depend on.
		super(false);
		
		this.midlet = midlet;
		this.display = display;
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
								Font.SIZE_SMALL);
		repaint();
		boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
								Font.SIZE_MEDIUM);
		largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
								Font.SIZE_LARGE);
		this.elapsedMillis = 0;
		
		this.dialogue = null;
		this.dialogueActive = false;
	}

	public final MisteriRumahAngkerMIDlet getMidlet()
	{
		return midlet;
	}
	
	protected final void sizeChanged(int w, int h)
	{
		// Only the play-area size follows a resize; the offsets, menus and back buffer keep the
		// values computed in start.
		setFullScreenMode(true);
		GameScreen.gameWidth = getWidth();
		GameScreen.gameHeight = getHeight();
	}
	
	public final synchronized void start()
	{
		// Must run before the loop, because it creates the settings, sound, images, player, menus
		// and back buffer that run and paint use; the thread is started last.
		setFullScreenMode(true);
		GameScreen.gameWidth = getWidth();
		GameScreen.gameHeight = getHeight();
		settings = new SaveData();
		soundManager = new MusicPlayer();
		logoImage = MisteriRumahAngkerMIDlet.loadImage("condetsoft");

		// Screens shorter than 208 pixels get the alternate title image.
		if (getHeight() < 208)
			titleImage = MisteriRumahAngkerMIDlet.loadImage("judul2");
		else
			titleImage = MisteriRumahAngkerMIDlet.loadImage("judul1");
		playerImage = MisteriRumahAngkerMIDlet.loadImage("player");
		fireImage = MisteriRumahAngkerMIDlet.loadImage("fire");
		bulletPistolImage = MisteriRumahAngkerMIDlet.loadImage("peluru_pistol");
		bulletKuntiImage = MisteriRumahAngkerMIDlet.loadImage("peluru_kunti");
		artifactImage = MisteriRumahAngkerMIDlet.loadImage("artifak");
		enemyImages = MisteriRumahAngkerMIDlet.loadImages("enemy", 5);
		faceImages = MisteriRumahAngkerMIDlet.loadImages("face", 2);
		int w = getWidth(), h = getHeight();
		backBuffer = Image.createImage(w, h);
		Graphics g = backBuffer.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		// gameWidth and gameHeight were just set to the canvas size, so both offsets come out 0
		// here.
		mapOffsetX = (getWidth() - gameWidth) / 2;
		mapOffsetY = (getHeight() - gameHeight) / 2;
		// The bar is centered horizontally in the play area; with a 176-pixel width its x is (176
		// - 50) / 2 = 63.
		healthBar = new ProgressBar(mapOffsetX + ((gameWidth - 50) / 2),
									mapOffsetY + 6, 50, 4,
									255, 255, 255, 200,
									0, 0, 5);
		player = new Player(this, playerImage, fireImage);
		player.setHitBox(23, 3, 17, 62);
		player.setAttackBox(7, 24, 8, 8);
		player.setBodyBox(45, 26, 8, 8);
		player.setTouchBox(28, 3, 8, 8);
		player.setRangeBox(28, 57, 8, 8);
		sprites = new Vector();
		// Menu ids 0 and 1 are the menuId values that onMenuAction switches on.
		mainMenu = new Menu(0, mainMenuItems, 7,
							new Rect(mapOffsetX, mapOffsetY,
									gameWidth, gameHeight),
										smallFont);
		continueMenu = new Menu(1, continueMenuItems, 3,
							new Rect(mapOffsetX, mapOffsetY,
									gameWidth, gameHeight),
										smallFont);
		for (int i = 0; i < 5; i++)	actionDone[i] = false;
		thread = new Thread(this);
		// The clock is set just before the thread starts, so the first frame's elapsed time stays
		// small.
		this.lastTimeMillis = System.currentTimeMillis();
		thread.start();
	}

	public final synchronized void stop()
	{
		// The loop compares its own thread with this field on every pass, so clearing it ends run
		// after the current frame.
		thread = null;
	}
	
	public final void run()
	{	
		// Target frame length. When less than 20 ms has passed since the previous frame, the loop
		// waits for the remainder: 7 ms elapsed means a 13 ms wait.
		final long intervalMillis = 20;
		
		Thread thisThread;
		
		try
		{
			thisThread = Thread.currentThread();
			// Starts at the logo screen with the intro tune, which plays only when music is
			// enabled.
			state = 1;
			introTimer = 0;
			soundManager.load("intro.ring");
			if (settings.musicOn)
				soundManager.play(true);
			// The loop ends when stop() clears thread or when midlet.exitRequested becomes true.
			while (thisThread == thread && thisThread != null && !midlet.exitRequested)
			{
				long now = System.currentTimeMillis();
				this.elapsedMillis = now - this.lastTimeMillis;
				// A pass whose clock reading equals the previous one does nothing and retests, so
				// every frame adds at least one millisecond to the timers.
				if (this.elapsedMillis != 0)
				{
					this.lastTimeMillis = now;
					// Title, keypad help and credits only wait for a fire release, which they
					// consume before switching to the main menu.
					if (state == 3)
					{
						if (keyUp[6])
						{
							keyUp[6] = false;
							returnToMainMenu();
						}
					} else
					if (state == 10)
					{
						if (keyUp[6])
						{
							keyUp[6] = false;
							returnToMainMenu();
						}
					} else
					if (state == 11)
					{
						if (keyUp[6])
						{
							keyUp[6] = false;
							returnToMainMenu();
						}
					} else
					if (state == 4)
						mainMenu.handleInput(this);
					else
						if (state == 5)
							continueMenu.handleInput(this);
						else
						{
							// In every other state, star saves the current state and opens the
							// main menu, whose first item resumes that state.
							if (keyHeld[0])
							{
								savedState = state;
								returnToMainMenu();
							}
							if (keyHeld[1])
							{
								// The toggle fires only on the first pass with pound held;
								// pauseKeyHeld clears only when pound is released.
								if (pauseKeyHeld == false)
								{
									pauseKeyHeld = true;
									paused = !paused;
									if (paused)
									{
										// Pausing restarts the blink so the pause text shows at
										// once, and stops the music only if music is enabled.
										blinkTimer = 0;
										textVisible = true;
										if (settings.musicOn)
											soundManager.stop();
									}	else
										if (settings.musicOn)
											soundManager.play(true);
								}
							} else pauseKeyHeld = false;
							// Player input applies only in play, while unpaused, with a player
							// that is not dying.
							if (state == 7 && !paused &&
								player != null &&
								!player.isDying())
							{
								// Without an open dialogue the keys move the player; with one
								// open, fire only advances the dialogue.
								if (!dialogueActive ||
									dialogue == null)
								{
									// Left wins over right when both are held. With neither held,
									// the player idles unless hanging, jumping or attacking.
									if (keyHeld[2])
									{
										if (player.isHanging() == false)
											player.moveLeft();
									} else
										if (keyHeld[3])
										{
											if (player.isHanging() == false)
												player.moveRight();
										} else
											if (!player.isHanging() &&
												player.getState() != Player.JUMP &&
												player.getState() != Player.ATTACK)
												player.idle();
									// Up climbs when at a ladder, and otherwise jumps once per
									// press through actionDone[2]. That latch is reset only when
									// neither up nor down is held.
									if (keyHeld[4])
									{
										if (player.isAtLadder())
											player.startClimbUp();
										else
                    						if (actionDone[2] == false)
                    						{
                    							player.jump(32);
                    							actionDone[2] = true;
                    						}
									} else
										if (keyHeld[5])
										{
											if (player.hasLadderBelow())
												player.startClimbDown();
										} else
										{
											// Releasing both vertical keys rearms the jump and
											// makes a hanging player slide.
											actionDone[2] = false;
											if (player.isHanging())
												player.startSlide();
										}
									if (keyHeld[6])
                					{
                						// actionDone[4] limits fire to one attack per press, even
                						// while hanging, where no attack starts.
                						if (actionDone[4] == false)
                						{
                							if (player.isHanging() == false)
                								player.startAttack();
                							actionDone[4] = true;
                						}
                					}	else
                						actionDone[4] = false;
								} else
								{
									if (keyHeld[6])
									{
										if (!actionDone[4])
										{
											// On the last line the gameplay tune replaces the
											// current one and the dialogue closes, which hands
											// control back to the player.
											if (dialogue.isLastEntry())
											{
												soundManager.load("gp.ring");
												if (settings.musicOn)
													soundManager.play(true);
												dialogueActive = false;
											}
											else
												dialogue.wrapEntry(dialogue.getSelectedIndex() + 1);
											actionDone[4] = true;
										}
									} else actionDone[4] = false;
								}
							}
						}
					// paint runs synchronously here, so the timed states advance exactly once per
					// loop pass.
					repaint(0, 0, getWidth(), getHeight());
					serviceRepaints();
					if (this.elapsedMillis < intervalMillis)
						synchronized(this)
						{
							// wait releases this object's monitor while sleeping, so the
							// synchronized start, stop and renderGame can run meanwhile.
							wait(intervalMillis - this.elapsedMillis);
						}
					else
						if (thisThread != null)
							Thread.yield();
				}
			}
			// Reached only after a normal loop exit; an InterruptedException from wait skips both
			// the release and the MIDlet call.
			soundManager.release();
			if (midlet != null)
				midlet.destroyQuietly(false);
		}
		catch(java.lang.InterruptedException e) { }
	}
	
	private void drawBackground(Graphics g)
	{
		if (backBuffer == null)
		{
			g.setColor(0, 0, 0); g.fillRect(0, 0, getWidth(), getHeight());
		} else
			g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void paint(Graphics g)
	{
		// Besides drawing, cases 1, 2, 6, 8 and 9 add elapsedMillis to a timer and change state
		// once it passes 3000 ms.
		switch(state)
		{
			case 0:
				drawBackground(g);
				drawTextCentered(g, Strings.get(7), smallFont);
				break;
			case 1:
				drawBackground(g);
				drawCentered(g, logoImage); introTimer += elapsedMillis;
				if (introTimer > 3000)
				{
					state = 2;
					introTimer = 0;
				}
				break;
			case 2:
				drawBackground(g);
				drawTextCentered(g, Strings.get(8), boldFont);
				titleTimer += elapsedMillis;
				if (titleTimer > 3000)
				{
					blinkTimer = 0;
					textVisible = true;
					// Clearing the fire release before the title screen keeps an earlier press
					// from skipping it at once.
					keyUp[6] = false;
					state = 3;
					titleTimer = 0;
				}
			break;
			case 3:
				drawBackground(g);
				int x = (getWidth() - titleImage.getWidth()) / 2;
				int y = (getHeight() - titleImage.getHeight()) / 2;
				g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
				if (textVisible)
				{
					g.setFont(smallFont);
					x = getWidth() / 2 -
						smallFont.stringWidth(Strings.get(13)) / 2;
					y = gameHeight - 11 + mapOffsetY - smallFont.getHeight() / 2;
					g.setColor(0x404040);
					g.drawString(Strings.get(13), x, y,
					Graphics.LEFT | Graphics.TOP);
					g.setColor(0xffffff);
					g.drawString(Strings.get(13), x + 1, y + 1,
					Graphics.LEFT | Graphics.TOP);
				}
				blinkTimer += this.elapsedMillis;
				if (blinkTimer > 500)
				{
					textVisible = !textVisible;
					blinkTimer = 0;
				}
			break;
			case 4:
				drawBackground(g);
				mainMenu.paint(g);
				break;
			case 5:
				drawBackground(g);
				continueMenu.paint(g);
				drawLetterbox(g);
				break;
			case 6:
				drawBackground(g);
				drawTextCentered(g, Strings.get(9) + " " + level,
									boldFont);
				statsTimer += this.elapsedMillis;
				if (this.statsTimer > 3000)
				{
					statsTimer = 0;
					// startPlay(true) opens the dialogue only on level 1.
					startPlay(true);
				}
				break;
			case 7:
				renderGame(g);
				if (dialogueActive && dialogue != null)
					dialogue.paint(g);
			break;
			case 8:
				renderGame(g);
				// While paused, the death message is hidden and its timer stops; case 9 below does
				// the same.
				if (paused) break;
				drawTextCentered(g, Strings.get(10), largeFont);
				deathTimer += elapsedMillis;
				if (deathTimer > 3000)
				{
					deathTimer = 0;
					returnToMainMenu();
				}
			break;
			case 9:
				renderGame(g);
				if (paused) break;
				// After level 10, the message leads to the credits and ends the game in progress;
				// any other level starts the next one after 3 s.
				if (level == 10) drawTextCentered(g, Strings.get(11), largeFont);
				else
					drawTextCentered(g, Strings.get(12), largeFont);
				sceneTimer += elapsedMillis;
				if (sceneTimer > 3000)
				{
					sceneTimer = 0;
					if (level == 10)
					{
						gameInProgress = false;
						showCredits();
					} else startLevel(level + 1);
				}
		 	break;
			case 10: drawBackground(g); drawKeypad(g);	break;
			case 11:
				drawBackground(g);
				drawCentered(g, logoImage); drawCredits(g);
				drawLetterbox(g);
		}
	}

	private void drawCentered(Graphics g, Image image)
	{
		// Each coordinate is half the spare space, so an image larger than the canvas gets
		// negative coordinates and is cropped evenly on both sides.
		int x = (getWidth() - image.getWidth()) / 2;
		int y = (getHeight() - image.getHeight()) / 2;
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawTextCentered(Graphics g, String s, Font font)
	{
		// Draws a dark gray copy and then a white copy one pixel right and down, giving a drop
		// shadow; both axes are centered on the whole canvas.
		int x = (getWidth() - font.stringWidth(s)) / 2;
		int y = (getHeight() - font.getHeight()) / 2;
		g.setFont(font);
		g.setColor(0x404040);
		g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString(s, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
	}

	private void drawCredits(Graphics g)
	{
		String[] strings = {
			"Misteri Rumah Angker", "Version 2.1", "",
			"Design & Programming", "Dimas Pratama", "",
			"Arts", "Lunaris", "",
			"Musics", "Joko Susilo", "",
			"Thanks to", "Sari, Rudi P.", "Hendra, M. Tirta"};
		// Block height is every line's font height plus 3-pixel gaps between lines; 15 lines in a
		// 12-pixel font give 180 + 42 = 222.
		int textHeight = (smallFont.getHeight() * strings.length) +
						(3 * (strings.length - 1));
		int y = creditsY;
		int x, i;
		g.setFont(smallFont);
		for (i = 0; i < strings.length; i++)
		{
			x = (getWidth() - smallFont.stringWidth(strings[i])) / 2;
			g.setColor(0x404040);
			g.drawString(strings[i], x, y, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(strings[i], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			y += (smallFont.getHeight() + 3);
		}
		// Scrolls one pixel per paint rather than per millisecond. Once the whole block has left
		// the top it restarts at the bottom, so from 208 with a height of 222 one cycle takes 430
		// frames.
		creditsY--;
		if (creditsY <= -textHeight)
			creditsY = getHeight();
	}
	
	private void drawKeypad(Graphics g)
	{
		String	header = Strings.get(14);
		String[] keys = { Strings.get(15), "2", "8", "4", "6", "5", "*", "#"};
		String[] actions = { Strings.get(27), Strings.get(17),
							Strings.get(18), Strings.get(19),
							Strings.get(20), Strings.get(21),
							Strings.get(22), Strings.get(23)};
		// Vertically centers a block estimated as 11 font heights plus 10 pixels, holding the
		// header, a blank row and eight key rows with 1-pixel gaps.
		int y = (getHeight() - ((smallFont.getHeight() * 11) + 10)) / 2;
		int	x = 0;
		int i;
		g.setFont(smallFont);
		x = (getWidth() - smallFont.stringWidth(header)) / 2;
		g.setColor(0x808080);
		g.drawString(header, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString(header, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
		y += ((smallFont.getHeight() * 2) + 1);
		// Both columns share a left edge centered on the width of the first key label, three
		// spaces and the sixth action text; x2 places the actions after that label and the spaces.
		x = (getWidth() - smallFont.stringWidth(Strings.get(15) + "   " + actions[5])) / 2;
		int x2 = x + smallFont.stringWidth(Strings.get(15) + "   ");
		for (i = 0; i < keys.length; i++)
		{
			g.setColor(0x808080);
			g.drawString(keys[i], x, y, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(keys[i], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			g.setColor(0x808080);
			g.drawString(actions[i], x2, y, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(actions[i], x2 + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			y += (smallFont.getHeight() + 1);
		}
	}

	private void loadLevel(int level)
	{
		// Each level reads its own world resource named by its number, while all levels share one
		// tile set resource.
		InputStream is = this.getClass().getResourceAsStream("/dunia" + level + ".cwf");
		Debug.setEnabled(false);
		try
		{
		    WorldFile wf = WorldReader.read(is);
			tileWidth = wf.getHeader().getTileWidth();
			tileHeight = wf.getHeader().getTileHeight();

			TileSet mf = new TileSet(wf, "/dunia.cpf", false);
			// The view covers the play area at its offsets on the canvas.
			mapView = new MapView(wf, mf, gameWidth, gameHeight, mapOffsetX, mapOffsetY);

			// Only the first camera of the view is used, both for drawing and for tile lookups.
			camera = mapView.getCameras()[0];
			
			is.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// The player is always element 0 of sprites; every other entry comes from the tile scan
		// below.
		sprites.removeAllElements();
		sprites.addElement(player);
		TileMap tmap = camera.getTileMap();
		// each tile's type decides which sprite is placed on it
		for (int x = 0; x < tmap.getColumns(); x++)
			for (int y = 0; y < tmap.getRows(); y++)
			{
				// Column by column, value 1 of each tile selects a spawn: 1 places the player, 2
				// to 6 the five enemy kinds using enemyImages[0] to [4], 7 an item of type 0, and
				// 14 to 17 items of types 1 to 4. Other values add nothing, and if several tiles
				// hold 1, the last one scanned places the player.
				HitInfo block = tmap.getTile(x, y);
				int blockType = block.getValue(1);
				if (blockType == 1)
				{
					int playerX = x * tileWidth;
					// Puts the sprite's bottom 15 pixels below the tile's top: with 32-pixel
					// tiles, row 5 and a 64-pixel sprite, y is 160 - 49 = 111 and the bottom lands
					// at 175.
					int playerY = (y * tileHeight) - (player.getHeight() - 15);
					player.setPosition(playerX, playerY);
				} else
					if (blockType == 2)
					{
						Runner runner = new Runner(this, enemyImages[0]);
						runner.unlock();
						runner.setPosition(x * tileWidth, y * tileHeight);
						sprites.addElement(runner);
					} else
						if (blockType == 3)
						{
							EnemySprite enemy = new EnemySprite(this, enemyImages[1]);
							enemy.restart();
							enemy.setPosition(x * tileWidth,
											y * tileHeight - (enemy.getHeight() - 15));
							sprites.addElement(enemy);
						} else
							if (blockType == 4)
							{
								Jumper ps = new Jumper(this, enemyImages[2]);
								ps.setHitBox(4, 7, 43, 18);
								ps.setAttackBox(4, 10, 8, 8);
								ps.setBodyBox(39, 10, 8, 8);
								ps.setTouchBox(18, 7, 8, 8);
								ps.setRangeBox(12, 23, 8, 8);
								ps.reset();
								ps.setPosition(x * tileWidth,
									y * tileHeight - (ps.getHeight() - 6));
								sprites.addElement(ps);
							} else
								if (blockType == 5)
								{
									Fighter fighter = new Fighter(this, enemyImages[3]);
									fighter.setHitBox(12, 2, 19, 62);
									fighter.setAttackBox(12, 28, 8, 8);
									fighter.setBodyBox(23, 29, 8, 8);
									fighter.setTouchBox(18, 2, 8, 8);
									fighter.setRangeBox(16, 56, 8, 8);
									fighter.reset();
									fighter.setPosition(x * tileWidth,
										y * tileHeight - (fighter.getHeight() - 4));
									sprites.addElement(fighter);
								} else
									if (blockType == 6)
									{
										Boss as = new Boss(this, enemyImages[4]);
										as.setHitBox(103, 24, 54, 91);
										as.reset();
										// The boss is first centered on the tile's left edge and
										// then moved 64 pixels right.
										int asX = (x * tileWidth) - (as.getWidth() / 2);
										asX += 64;
										as.setPosition(asX,
													(y * tileHeight) -
													(as.getHeight() - 16));
										sprites.addElement(as);
									} else
										if (blockType == 7)
										{
											IdleSprite item = new IdleSprite(this, artifactImage);
											item.setItemType(0);
											// Items rest with their bottom on the tile's top edge.
											item.setPosition((x * tileWidth), (y * tileHeight) - item.getHeight());
											sprites.addElement(item);
										} else
											if (blockType >= 14 && blockType <= 17)
											{
												IdleSprite item = new IdleSprite(this, artifactImage);
												// Value 14 maps to type 1, and so on up to 17
												// mapping to type 4.
												item.setItemType((blockType - 14) + 1);
												item.setPosition((x * tileWidth), (y * tileHeight) - item.getHeight());
												sprites.addElement(item);
											}
			}
	}
	
	private void startLevel(int currentLevel)
	{
		level = currentLevel;
		// Level 1 starts fresh with score 0, health 5 and a new dialogue at its first line; later
		// levels drop any dialogue.
		if (level == 1)
		{
			score = 0;
			// The box is built with the canvas width and 23 * 3 = 69 as its size arguments.
			dialogue = new TextBox(smallFont, faceImages, dialogueLines, getWidth(), 23 * 3);
			dialogue.wrapEntry(0);
			healthBar.setValue(5);
		} else
			if (dialogue != null)
			{
				dialogue.clear();
				dialogue = null;
			}
		loadLevel(level);
		player.reset();
		paused = false;
		gameInProgress = true;
		statsTimer = 0;
		// Level 1 keeps the tune already loaded; the end of the dialogue later loads the gameplay
		// tune.
		if (level > 1)
			soundManager.load("gp.ring");
		// The caption state starts play after 3 s through startPlay(true).
		state = 6;
	}
	
	private void startPlay(boolean openDialogue)
	{
		// The dialogue opens only when the level 1 caption starts play; respawns pass false. Music
		// waits while the dialogue is open.
		dialogueActive = (openDialogue && level == 1);
		if (settings.musicOn && !dialogueActive)
			soundManager.play(true);
		state = 7;
	}

	private void showCredits()
	{
		keyUp[6] = false;
		// The text starts just below the bottom edge and scrolls upward.
		creditsY = getHeight();
		state = 11;
	}

	public final void levelClear()
	{
		// Ignored while the clear message is already showing, so repeated calls in one level
		// neither save again nor reset the timer.
		if (state == 9) return;
		int nextLevel;
		if (level < 10)
		{
			nextLevel = level + 1;
			// Progress is saved only when the next level is beyond the saved one, and never after
			// level 10. It stores that level, the score and the health, and sets progressSaved to 1,
			// which makes the main menu offer the continue menu.
			if (nextLevel > settings.savedLevel)
			{
				settings.savedLevel = nextLevel;
				settings.savedScore = score;
				settings.savedHealth = healthBar.getValue();
				settings.progressSaved = 1;
				settings.save();
			}
		}
		sceneTimer = 0;
		// Resetting the clock makes the next elapsed time count from this call.
		lastTimeMillis = System.currentTimeMillis();
		state = 9;
	}
	
	private void drawLetterbox(Graphics g)
	{
		// Blacks out the four bands around the play area when the canvas is larger than it, hiding
		// anything drawn past its edges.
		if (getWidth() > gameWidth ||
				getHeight() > gameHeight)
		{
			int rightSide = mapOffsetX + gameWidth;
			int bottomSide = mapOffsetY + gameHeight;
			g.setColor(0x000000);
			g.fillRect(0, 0, mapOffsetX, getHeight());
			g.fillRect(rightSide, 0, getWidth(), getHeight());
			g.fillRect(mapOffsetX, 0, rightSide, mapOffsetY);
			g.fillRect(mapOffsetX, bottomSide, rightSide, getHeight());
		}
	}
	
	private synchronized void renderGame(Graphics g)
	{
		// A game-over player in active play either ends the game when health is 0 or less, or
		// reloads the same level and respawns without dialogue.
		if (state == 7 && !paused && !dialogueActive && player.gameOver)
			if (healthBar.getValue() <= 0)
			{
				if (state != 8)
				{
					gameInProgress = false;
					deathTimer = 0;
					lastTimeMillis = System.currentTimeMillis();
					state = 8;
				}
			}
		    else {
				loadLevel(level);
				player.reset();
				paused = false;
				gameInProgress = true;
				statsTimer = 0;
				startPlay(false);
			}
		// The view follows the player only during unpaused play; otherwise the previous view is
		// redrawn unchanged.
		if (state == 7 && !paused)
		{
			player.update(this.elapsedMillis);
			TileMap tmap = camera.getTileMap();
			int maxX = tmap.getPixelWidth() - gameWidth;
			int maxY = tmap.getPixelHeight() - gameHeight;
			// Facing right, the view starts 20 pixels left of the player. Facing left, it ends 20
			// pixels right of the player's right side: with a 176-wide view and a 64-wide player
			// at x 500, newX is 500 - 112 + 20 = 408, so the player spans 92 to 156 on screen.
			int newX = player.getX() - 20, newY;
			if (player.isFacingLeft())
			{
				newX = player.getX() - (gameWidth - player.getWidth()) + 20;
			}
			// The player is centered vertically, and then both values are clamped to the map; a
			// map smaller than the view gives 0, because that test comes first.
			newY = player.getY() - ((gameHeight - player.getHeight()) / 2);
			// keep the view inside the map
			if (newX <= 0)
				newX = 0;
			else
				if (newX >= maxX)
					newX = maxX;
			if (newY <= 0)
				newY = 0;
			else
				if (newY >= maxY)
					newY = maxY;
			mapView.setViewX(newX);
			mapView.setViewY(newY);
			mapView.update();
		}
		// Map layers are drawn first, then the other sprites, then the player and HUD on top.
		camera.paint(g, false);
		camera.paintLayer(g, 1);
		camera.paintLayer(g, 2);
		for (int i = 0; i < sprites.size(); i++)
		{
			BaseSprite sprite1 = (BaseSprite)sprites.elementAt(i);
			// Any sprite except mode 0 is dropped from the list once it turns invisible, and the
			// index steps back so that the next sprite is not skipped; the player is never removed.
			if (sprite1.getMode() != 0)
				if (sprite1.isVisible() == false)
				{
					sprites.removeElementAt(i--);
					continue;
				}
			boolean collision;
			// Only on-screen sprites are tested, against every visible, active, non-invulnerable
			// sprite of a different mode. Each such pair is seen from both sides, but only a first
			// sprite of mode 0 or 2 acts on it.
			if (sprite1.overlapsView())
			{
				for (Enumeration e2 = sprites.elements(); e2.hasMoreElements();)
				{
					BaseSprite sprite2 = (BaseSprite)e2.nextElement();
					if (sprite1.getMode() != sprite2.getMode() &&
						sprite2.isVisible())
					{
						if (sprite1.isActive() &&
							sprite2.isActive() && !sprite1.isInvulnerable() &&
							!sprite2.isInvulnerable())
						{
							Rect rect1 = new Rect();
							Rect rect2 = new Rect();
							sprite1.fillHitBox(rect1);
							sprite2.fillHitBox(rect2);
							// A zero-size hit box falls back to the sprite's full bounds.
							if (rect1.width() == 0 &&
								rect1.height() == 0)
								sprite1.fillBounds(rect1);
							if (rect2.width() == 0 &&
								rect2.height() == 0)
								sprite2.fillBounds(rect2);
							collision = rect1.intersects(rect2);
						} else collision = false;
					} else collision = false;
					if (collision)
					{
						// Player contacts: mode 3 hurts and is used up, modes 5 to 8 hurt unless
						// locked, stunned or finished, mode 9 kills unless finished, and mode 4 is
						// a pickup.
						if (sprite1.getMode() == 0)
						{
						   	if (sprite2.getMode() == 3)
                        	{
				                Player player = (Player)sprite1;
                                player.takeHit(); sprite2.setActive(false);
                                sprite2.setVisible(false);
                            } else
                                if (sprite2.getMode() == 5)
                                {
                                    Runner runner = (Runner)sprite2;
                                    if (runner.isLocked() == false)
                                    {
					                    Player player = (Player)sprite1;
                                        player.takeHit();
                                    }
                                } else
                                    if (sprite2.getMode() == 6)
                                    {
                                        EnemySprite enemy = (EnemySprite)sprite2;
                                        if (enemy.isStunned() == false)
                                        {
					                        Player player = (Player)sprite1;
                                            player.takeHit();
                                        }
                                    } else
                                        if (sprite2.getMode() == 7)
                                        {
                                        	Jumper ps = (Jumper)sprite2;
                                        	if (ps.isFinished() == false)
                                        	{
	                                            Player player = (Player)sprite1;
	                                            player.takeHit();
                                        	}
                                        } else
                                        	if (sprite2.getMode() == 8)
                                        	{
                                        		Fighter fighter = (Fighter)sprite2;
                                        		if (fighter.isFinished() == false)
                                        		{
	                                        		Player player = (Player)sprite1;
	                                        		player.takeHit();
                                        		}
                                        	} else
                                        		if (sprite2.getMode() == 9)
                                        		{
                                        			Boss as = (Boss)sprite2;
                                        			if (as.isFinished() == false)
                                        			{
                                        				Player player = (Player)sprite1;
                                        				player.die();
                                        			}
                                        		} else
                                        			if (sprite2.getMode() == 4)
                                        			{
                                        				sprite2.setActive(false);
                                        				sprite2.setVisible(false);
                                        				IdleSprite item = (IdleSprite)sprite2;
                                        				// A pickup whose getCol is 0 adds one health point;
                                        				// a positive value adds 10 to the score.
                                        				if ((item.getCol() == 0))
                                        					healthBar.setValue(healthBar.getValue() + 1);
                                        				else
                                        					if (item.getCol() > 0)
                                        						score += 10;
                                        			}
                        } else
                            if (sprite1.getMode() == 2)
                            	if (sprite2.getMode() == 5)
	                            {
	                                // Points per defeat: 1 for mode 5 when locked, 3 for mode 6
	                                // when stunned, 2 for modes 7 and 8 when finished, and 50 for
	                                // mode 9.
	                                Runner runner = (Runner)sprite2;
	                                // A projectile subtracts its damage from the target's counter
	                                // and is used up on the hit.
	                                runner.lives -= ((Bullet)sprite1).damage;
	                                if (runner.lives <= 0)
	                                {
	                                    runner.lock(); ++score;
	                                }
	                                sprite1.setActive(false); sprite1.setVisible(false);
	                            } else
    	                            if (sprite2.getMode() == 6)
        	                        {
            	                        EnemySprite enemy = (EnemySprite)sprite2;
                	                    enemy.lives -= ((Bullet)sprite1).damage;
                    	                if (enemy.lives <= 0)
                        	            {
                            	            enemy.stun();
                            	            score += 3;
	                                    }
        	                            sprite1.setActive(false);
            	                        sprite1.setVisible(false);
                	                } else
                    	                if (sprite2.getMode() == 7)
                        	            {
											Jumper ps = (Jumper)sprite2;
											// An idle Jumper takes no damage, and the projectile
											// is not used up on it; mode 8 below is handled the
											// same way.
											if (!ps.isIdle())
											{
    	                	            		ps.lives -= ((Bullet)sprite1).damage;
                	    	            		if (ps.lives <= 0)
                        		        	    {
                            			        	ps.finish();
                                					score += 2;
												}
	    	                            		sprite1.setActive(false);
    	    	                        		sprite1.setVisible(false);
											}
        	            				} else
        	            					if (sprite2.getMode() == 8)
        	            					{
        	            						Fighter fighter = (Fighter)sprite2;
        	            						if (!fighter.isIdle())
        	            						{
	        	            						fighter.lives -= ((Bullet)sprite1).damage;
	        	            						if (fighter.lives <= 0)
	        	            						{
	        	            							fighter.finish();
	        	            							score += 2;
	        	            						}
	        	    	                			sprite1.setActive(false);
	        	    	                			sprite1.setVisible(false);
        	            						}
        	            					} else
        	            						if (sprite2.getMode() == 9)
        	            						{
        	            							Boss as = (Boss)sprite2;
        	            							// When near, mode 9 takes five times the damage. For
        	            							// example, damage 2 removes 10 from lives instead of
        	            							// 2.
        	            							if (as.isNear())
        	            								as.lives -= ((Bullet)sprite1).damage * 5;
        	            							else
        	            								as.lives -= ((Bullet)sprite1).damage;
        	            							if (as.lives <= 0)
        	        	            					{
	        	            							as.finish();
        	        	            					score += 50;
        	        	            					} else
	        	            							if (as.lives > 0 && as.lives <= 250)
	        	            							{
	        	            								if (as.isChasing() && !as.isCaught())
	        	            									as.startCatch();
	        	            							}
        	            							sprite1.setActive(false);
        	            							sprite1.setVisible(false);
        	            						}
            }
				}
			}
			// Non-player sprites update only in unpaused play without dialogue and are drawn only
			// when on screen; the player was updated earlier and is drawn after this loop.
			if (sprite1.getMode() != 0)
			{
				if (state == 7 && !paused && !dialogueActive)
					sprite1.update(elapsedMillis);
			 	if (sprite1.overlapsView())
			 		sprite1.paint(g);
			}
		}
		player.paint(g); healthBar.draw(g);
		String s = Strings.get(9) + ": " + level;
		int x1 = mapOffsetX + 6;
		// Level text sits bottom-left and score text is right-aligned, each 6 pixels in from its
		// side and 4 pixels above the play area's bottom.
		int y = mapOffsetY + gameHeight - 4 - smallFont.getHeight();
		g.setFont(smallFont);
		g.setColor(0x404040);
		g.drawString(s, x1, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString(s, x1 + 1, y + 1, Graphics.LEFT | Graphics.TOP);
		int x2 = mapOffsetX + gameWidth - 6;
		int y2 = mapOffsetY + gameHeight - 4 - smallFont.getHeight();
		String s2 = Strings.get(28) + ": " + score;
		int x = x2 - smallFont.stringWidth(s2);
		y = y2;
		g.setFont(smallFont);
		g.setColor(0x404040);
		g.drawString(s2, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString(s2, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
		// The paused text blinks every 500 ms, sharing its timer with the title prompt.
		if (paused)
		{
			String s3 = Strings.get(24);
			Font font = boldFont;
			if (textVisible)
				drawTextCentered(g, s3, font);
			blinkTimer += this.elapsedMillis;
			if (this.blinkTimer > 500)
			{
				textVisible = !textVisible;
				blinkTimer = 0;
			}
		}
		// The letterbox is drawn last, so nothing shows outside the play area.
		drawLetterbox(g);
	}

	private void returnToMainMenu()
	{
		// gameInProgress is true from a level start or respawn until death or the final credits, and
		// it is handed to the menu before reset.
		mainMenu.zeroBased = gameInProgress;
		mainMenu.reset();
		// Clears the release flags for fire, up and down, so presses made before the switch start
		// out false when the menu takes over input.
		keyUp[6] = false;
		keyUp[4] = false;
		keyUp[5] = false;
		// The music item's label follows the current setting.
		if (settings.musicOn)
			mainMenuItems[2] = Strings.get(29);
		else
			mainMenuItems[2] = Strings.get(30);
		soundManager.load("intro.ring");
		if (settings.musicOn)
			soundManager.play(true);
		state = 4;
	}
	
	public final void onMenuAction(int menuId, int id)
	{
		// menuId 0 is the main menu; any other id is the continue menu.
		if (menuId == 0)
		{
			switch(id)
			{
				case 0:
					soundManager.load("gp.ring");
					if (settings.musicOn)
						soundManager.play(true);
					// Resumes the screen saved when star opened the menu, with the gameplay tune.
					state = savedState;
				break;
				case 1:
					// With saved progress, a new game first goes through the continue menu;
					// otherwise it starts level 1 directly.
					if (settings.progressSaved > 0)
					{
						continueMenu.zeroBased = true;
						continueMenu.reset();
						keyUp[6] = false;
						state = 5;
					} else startLevel(1);
				break;
				case 2:
					// The toggle is saved at once, and the label and playback follow it.
					settings.musicOn = !settings.musicOn;
					settings.save();
					if (settings.musicOn)
					{
						mainMenuItems[2] = Strings.get(29);
						soundManager.play(true);
					} else
					{
						mainMenuItems[2] = Strings.get(30);
						soundManager.stop();
					}
				break;
				case 3:
					state = 10;
				break;
				case 4:
					MessageAlert.show(display);
				break;
				case 5:
					showCredits(); break;
				case 6:
					// The loop sees this flag on its next test, releases the sound and shuts the
					// MIDlet down.
					midlet.exitRequested = true;
			}
		} else
		{
			switch(id)
			{
				case 0:
					returnToMainMenu(); break;
				case 1:
					startLevel(1); break;
				case 2:
					// Score and health are restored after startLevel, so they replace whatever it
					// set.
					startLevel(settings.savedLevel);
					score = settings.savedScore;
					healthBar.setValue(settings.savedHealth);
			}
		}
	}

	/**
	 * No commands are handled; all input comes through the key callbacks.
	 */
	public final void commandAction(Command c, Displayable d) { }

	public final void keyPressed(int keyCode)
	{
		// Game actions are mapped first, and keys with no game action fall back to number keys 2,
		// 4, 6, 8 and 5. Star and pound are then checked by key code whatever the game action.
		switch(getGameAction(keyCode))
		{
			case UP:
				keyHeld[4] = true;
				keyUp[4] = false;
			break;
			case DOWN:
				keyHeld[5] = true;
				keyUp[5] = false;
			break;
			case LEFT:
				keyHeld[2] = true;
				keyUp[2] = false;
			break;
			case RIGHT:
				keyHeld[3] = true;
				keyUp[3] = false;
			break;
			case FIRE:
				keyHeld[6] = true;
				keyUp[6] = false;
			break;
			case 0:
				switch(keyCode)
				{
					case Canvas.KEY_NUM5:
						keyHeld[6] = true;
						keyUp[6] = false;
						break;
					case Canvas.KEY_NUM6:
						keyHeld[3] = true;
						keyUp[3] = false;
						break;
					case Canvas.KEY_NUM4:
						keyHeld[2] = true;
						keyUp[2] = false;
						break;
					case Canvas.KEY_NUM2:
						keyHeld[4] = true;
						keyUp[4] = false;
						break;
					case Canvas.KEY_NUM8:
						keyHeld[5] = true;
						keyUp[5] = false;

				}
		}
		if (keyCode == Canvas.KEY_STAR)
		{
			keyHeld[0] = true;
			keyUp[0] = false;
		} else
			if (keyCode == Canvas.KEY_POUND)
			{
				keyHeld[1] = true;
				keyUp[1] = false;
			}
	}

	public final void keyReleased(int keyCode)
	{
		// Mirrors keyPressed: each mapped key clears its held flag and sets its release flag.
		switch(getGameAction(keyCode))
		{
			case UP:
				keyHeld[4] = false;
				keyUp[4] = true;
			break;
			case DOWN:
				keyHeld[5] = false;
				keyUp[5] = true;
			break;
			case LEFT:
				keyHeld[2] = false;
				keyUp[2] = true;
			break;
			case RIGHT:
				keyHeld[3] = false;
				keyUp[3] = true;
			break;
			case FIRE:
				keyHeld[6] = false;
				keyUp[6] = true;
			break;
			case 0:
				switch(keyCode)
				{
					case Canvas.KEY_NUM5:
						keyHeld[6] = false;
						keyUp[6] = true;
						break;
					case Canvas.KEY_NUM6:
						keyHeld[3] = false;
						keyUp[3] = true;
						break;
					case Canvas.KEY_NUM4:
						keyHeld[2] = false;
						keyUp[2] = true;
						break;
					case Canvas.KEY_NUM2:
						keyHeld[4] = false;
						keyUp[4] = true;
						break;
					case Canvas.KEY_NUM8:
						keyHeld[5] = false;
						keyUp[5] = true;
				}
		}
		if (keyCode == Canvas.KEY_STAR)
		{
			keyHeld[0] = false;
			keyUp[0] = true;
		} else
			if (keyCode == Canvas.KEY_POUND)
			{
				keyHeld[1] = false;
				keyUp[1] = true;
			}
	}
	
	final int getTileWidth()
	{
		return tileWidth;
	}
	
	final int getTileHeight()
	{
		return tileHeight;
	}

	final int toTileX(int x)
	{
		// Integer division, so x 70 with 32-pixel tiles gives column 2; negatives truncate toward
		// zero, so -10 gives 0.
		return x / tileWidth;
	}
	
	final int toTileY(int y)
	{
		return y / tileHeight;
	}
	
	final HitInfo getTile(TileMap map, int x, int y)
	{
		// Converts pixel coordinates to tile indices and looks the tile up in the given map.
		return map.getTile(toTileX(x), toTileY(y));
	}
}
