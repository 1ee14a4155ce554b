import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;

/**
 * Inactive until moveLeft() or moveRight(); each plays a short column run twice, then deactivates.
 */
final class MuzzleFlash extends Sprite {

	/* Members */
	private int mode = 0;
	private int phase = 0;

	/* Methods */
	public MuzzleFlash() {
		this.rowCount = 1;
		this.colCount = 1;
		this.row = 0;
		this.col = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
	}// public MuzzleFlash()

	public MuzzleFlash(GameScreen game, Image image) {
		this.game = game;
		this.setPosition(0, 0);
		this.setOffset(0, 0);
		this.setImage(image);
		this.resetFrame(0);
		this.resetElapsed(0);
		this.setFrameTime(80);
		this.setRowCount(1);
		this.setColCount(4);
		this.setRow(0);
		this.setCol(0);
		this.setActive(false);

		this.phase = 0;
		this.setMode(1);
	}// public MuzzleFlash(GameScreen game, Image image)

	public final void update(long elapsedTime) {
		super.update(elapsedTime);
		this.elapsed += elapsedTime;

		if (this.elapsed > this.frameTime) {
			this.elapsed = 0;

			// From col 1 the first tick hits 0 and is put back to 1 with mode 1; the second hits 0
			// and deactivates, so column 1 shows for two frame times and column 0 is never
			// painted.
			if (phase == 0) { // Frames count down
				this.col--;
				if (this.col == 0) {

					if (mode == 1) { // Second pass done
						this.setActive(false);
						return;
					}// if(mode==1)
					col = 1;
					mode = 1;
				}
			} else if (phase == 1) { // Frames count up
				this.col++;

				// Mirror of the left run: col 2 reaches 3, returns to 2, then reaches 3 and stops.
				if (this.col == 3) {
					if (mode == 1) { // Second pass done
						this.setActive(false);
						return;
					}// if(mode==1)
					col = 2;
					mode = 1;
				}// if(this.col==3)
			}// else
		}// if (this.elapsed > this.frameTime)
	}// public final void update(long elapsedTime)

	public final void moveLeft() {
		this.mode = 0;
		this.col = 1;
		this.phase = 0;
		this.setActive(true);
	}

	public final void moveRight() {
		this.mode = 0;
		this.col = 2;
		this.phase = 1;
		this.setActive(true);
	}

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
}// final class MuzzleFlash extends Sprite
