/*
 * Runs a one-shot jumping enemy as a state machine that update advances each time a frame time
 * passes. Once reset() sets the idle state, it rests on the floor until the player comes near.
 * Then it plays two columns, leaps up and left to 48 px above its start and falls with growing
 * speed. Every update it moves by its offsets, clamps to the map and applies wall and floor
 * checks. Touching a map edge, or landing while falling, calls finish(), which plays the end
 * frames and deactivates it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.TileMap;
import mobile.map.engine.render.Camera;

final class Jumper extends Sprite {
	/* Members */
	private int state = -1;
	private int jumpStartY;
	private int jumpLimit;
	private boolean falling;
	/**
	 * Added to offsetY each frame time while falling, and used as the idle downward offset set by
	 * reset().
	 */
	private int speed = 6;
	private boolean armed;
	private boolean finished;
	public int lives = 1;

	/* Methods */
	public Jumper() {
		this.rowCount = 1;
		this.colCount = 1;
		this.row = 0;
		this.col = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
		this.armed = true;
		this.finished = false;		
	}// public Jumper()

	public Jumper(GameScreen game, Image image) {
		this.game = game;
	
		this.setPosition(0, 0);
		this.setOffset(0, 0);
		this.setImage(image);
		this.resetFrame(0);
		this.resetElapsed(0);
		this.setFrameTime(80);		
		this.setRowCount(3);
		this.setColCount(5);
		this.setActive(true);
		this.armed = true;
		this.finished = false;
		this.lives = 1;		
		this.setMode(7);
	}// public Jumper(GameScreen game, Image image)

	public final boolean isFinished() {
		return this.finished;
	}// public final boolean isFinished()

	/**
	 * Must run before the jumper can trigger, because only state 0 checks for the player. The idle
	 * offsetY keeps it pressed down onto the floor, where the floor check below snaps it.
	 */
	public final void reset() {
		this.setVisible(true);
		this.setRow(0);
		this.setCol(0);
		this.elapsed = 0;
		this.setCol(0);
		this.offsetX = 0;
		this.offsetY = this.speed;
		this.setActive(true);
		this.armed = true;
		this.finished = false;
		if (this.state != 0) {
			this.elapsed = 0;
			this.offsetX = 0;
			this.offsetY = this.speed;
			this.row = 0;
			this.col = 0;
			this.state = 0;
		}
	}// public final void reset()

	public final boolean isIdle() {
		if (state == 0)
			return true;
		else
			return false;
	}// public final boolean isIdle()

	/**
	 * Later calls return early. After this, columns advance from 1 each frame time, and the sprite
	 * deactivates on reaching getColCount() (5 from the game constructor).
	 */
	public final void finish() {
		if (this.finished)
			return;

		this.row = 2;	
		this.setCol(1);
		this.finished = true;
		this.elapsed = 0;
	}// public final void finish()

	public final void update(long elapsedTime) {
		super.update(elapsedTime);

		int playerX;

		if (this.state == 0 && !this.finished) {
			playerX = this.game.player.getX() + this.game.player.getWidth();
			// Triggers when the player's right edge is within one tile width of x and the player's
			// y is within two tile heights, since << binds tighter than < and doubles the tile
			// height.
			if (Math.abs(this.x - playerX) < this.game.getTileWidth()
					&& Math.abs(this.y - this.game.player.getY()) < this.game
							.getTileHeight() << 1) {
				if (this.state != 1) {
					this.elapsed = 0;
					this.state = 1;
				}
			}
		} else {
			this.elapsed += elapsedTime;
			if (this.elapsed > this.frameTime) {
				this.elapsed = 0;
				if (this.finished) {
					int nextCol = this.col + 1;
					if (nextCol == this.getColCount())
						this.setActive(false);
					else
						this.col = nextCol;
				} else if (this.state == 1) {
					this.col++;
					// Column 1 is held. Starting from column 0, the jump begins on the second
					// frame time after triggering, and armed allows only one jump per reset().
					if (this.col > 1) {
						this.col = 1;
						if (this.armed) {
							this.elapsed = 0;
							this.jumpLimit = 48;
							this.jumpStartY = this.getY();
							this.falling = false;
							// The rise is 4 px up and left on every update, not only on each frame
							// time.
							this.offsetY = -4;
							this.offsetX = -4;
							this.armed = false;
							this.state = 2;
						}
					}
				} else if (this.state == 2) {
					if (++(this.col) > 4)
						this.col = 4;

					// Falling speeds up by speed each frame time: offsetY goes 6, 12, 18 px per
					// update.
					if (this.falling)
						this.offsetY += this.speed;
					else if (jumpStartY - this.getY() >= jumpLimit) {
						this.offsetY = 0;
						this.offsetX = 0;
						this.falling = true;
					}
				}
			}
		}

		if (!this.finished) {
			int newX = this.x + this.offsetX;
			int newY = this.y + this.offsetY;

			Camera cam = this.game.mapView.getCameras()[0];
			TileMap map = cam.getTileMap();

			playerX = 0;
			int playerY = 0;
			int playerWidth = this.getWidth();
			int playerHeight = this.getHeight();
			
			// Use the hit box for the bounds when one is set
			if (this.hitBox.width() != 0 || this.hitBox.height() != 0) {
				// Only the left, top and height limits change; the right limit still uses
				// getWidth(). With hitBox.left 4, x may go down to -4.
				playerX = -this.hitBox.left;
				playerY = -this.hitBox.top;
				playerHeight = this.hitBox.bottom;
			}
			// Map bounds
			int maxX = map.getPixelWidth() - playerWidth;
			int maxY = map.getPixelHeight() - playerHeight;

			// Touching any map edge clamps the position and calls finish(); this update's clamped
			// move is still applied.
			if (newX <= playerX) {
				newX = playerX;
				this.offsetX = 0;
				this.finish();
			} else if (newX >= maxX) {
				newX = maxX;
				this.offsetX = 0;
				this.finish();
			}

			if (newY <= playerY) {
				newY = playerY;
				this.finish();
			} else if (newY >= maxY) {
				newY = maxY;
				this.finish();
			}

			this.x = newX;
			this.y = newY;
			Rect rect = new Rect();

			int testX;
			int testY;
			int testWidth;
			int testHeight;
			int retval;

			// Collision against walls
			fillAttackBox(rect);

			testX = rect.left;
			testY = rect.top;
			testWidth = rect.width();
			testHeight = rect.height();

			// Any result other than -1 counts as a hit and shifts x by 4 px; the body-box check
			// below does the same the other way.
			retval = map.findWallRight(testX, testY, testWidth, testHeight);

			if (retval != -1) {
				this.x += 4;
			}

			fillBodyBox(rect);

			testX = rect.left;
			testY = rect.top;
			testWidth = rect.width();
			testHeight = rect.height();

			retval = map.findWallLeft(testX, testY, testWidth, testHeight);

			if (retval != -1) {
				this.x -= 4;
			}

			fillRangeBox(rect);

			testX = rect.left;
			testY = rect.top;
			testWidth = rect.width();
			testHeight = rect.height();

			retval = map.findFloor(testX, testY, testWidth, testHeight);

			if (retval != -1) { // Floor below
				// Rounds the floor hit down to a tile edge and places the bottom 6 px below it:
				// with tile height 16, retval 70 and height 40, ty is 64 and y is 30.
				int ty = (retval / this.game.getTileHeight())
						* this.game.getTileHeight();

				this.y = ty - (this.getHeight() - 6);
				this.game.getTile(map, this.x + this.getWidth() / 2, retval);

				// Only landing while falling from a jump finishes the jumper; an idle one just
				// rests on the floor.
				if (this.state == 2 && this.falling) {
					this.finish();

				}
			}// if (retval != -1)
		}// if (!this.finished)

	}// public final void update(long elapsedTime)

	public final void paint(Graphics g) {
		int screenX;
		int screenY;
		int sourceX;
		int sourceY;
		Camera cam;

		if (!this.isActive())
			return;

		cam = this.game.mapView.getCameras()[0];

		screenX = this.game.mapOffsetX + (this.x - cam.getX());
		screenY = this.game.mapOffsetY + (this.y - cam.getY());

		sourceX = screenX - this.getWidth() * this.col;
		sourceY = screenY - this.getHeight() * this.row;
		g.setClip(screenX, screenY, this.getWidth(), this.getHeight());

		g.drawImage(this.image, sourceX, sourceY, Graphics.TOP | Graphics.LEFT);

		// Remove clipping region
		g.setClip(0, 0, this.game.getWidth(), this.game.getHeight());
	}// public final void paint(Graphics g)

}// final class Jumper extends Sprite
