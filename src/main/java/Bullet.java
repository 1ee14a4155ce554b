/*
 * Moves a projectile by its offset on each update and draws one cell of its sprite sheet at its
 * position relative to the first camera. Once it leaves the camera's view it is deactivated and
 * hidden, and paint then draws nothing. The game-bound constructor starts it active at the origin,
 * at rest, with damage 1 and a two-row, one-column sheet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;

final class Bullet extends Sprite{
	/* Members */
	public int damage;
	
	/* Methods */
	public Bullet()
	{
		this.rowCount = 1;
		this.colCount = 1;
		this.row = 0;
		this.col = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
		
		this.damage = 1;
	}//public Bullet()
	
	public Bullet(GameScreen game, Image image)
	{
		this.game = game;
		this.setPosition(0, 0);
		this.setOffset(0, 0);
		this.setImage(image);
		this.resetFrame(0);
		this.resetElapsed(0);
		this.setFrameTime(80);
		this.setRowCount(2);
		this.setColCount(1);
		this.setRow(0);
		this.setCol(0);
		this.setActive(true);
		
		this.damage = 1;
		this.setMode(2);
	}//public Bullet(GameScreen game, Image image)
	
	public final void update(long elapsedTime)
	{
		super.update(elapsedTime);		
		this.elapsed += elapsedTime;
		if (this.elapsed > this.frameTime) this.elapsed = 0;

		int newX = this.x + this.offsetX;
		int newY = this.y + this.offsetY;
		Camera cam = this.game.mapView.getCameras()[0];		
		// The move is kept only inside the camera view widened by one sprite size on the left and
		// top; with camera x 100, width 16 and gameWidth 176, newX must lie strictly between 84
		// and 276.
		if (newX > cam.getX()-this.getWidth() && newX < cam.getX()+GameScreen.gameWidth &&
			newY > cam.getY()-this.getHeight() && newY < cam.getY()+GameScreen.gameHeight
		) {
			this.x = newX;
			this.y = newY;
		} else {
			this.offsetY = 0;
			this.active = false;
			this.visible = false;
		}
	}//public final void update(long elapsedTime)
	
	public final void paint(Graphics g)
    {
		int screenX, screenY, sourceX, sourceY;
		Camera cam;
		
		if (!this.isActive()) return;
		
		cam = this.game.mapView.getCameras()[0];

		screenX = this.game.mapOffsetX + (this.x - cam.getX());
		screenY = this.game.mapOffsetY + (this.y - cam.getY());
		
		// Shifting the sheet left by col cells and up by row cells, then clipping to one cell at
		// the screen position, shows only frame (row, col).
		sourceX = screenX - this.getWidth() * this.col;
		sourceY = screenY - this.getHeight() * this.row;
		g.setClip(screenX, screenY, this.getWidth(), this.getHeight());
		
		g.drawImage(this.image, sourceX, sourceY, Graphics.TOP|Graphics.LEFT);

		// Remove clipping region
        g.setClip(0,  0,  this.game.getWidth(), this.game.getHeight());
    }//public final void paint(Graphics g)
}//final class Bullet extends Sprite
