import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;

/**
 * A five-column sheet whose frame is never advanced here; col stays 0 unless a caller changes it.
 */
final class IdleSprite extends Sprite{
	/* Methods */
	public IdleSprite()
	{	
		this.rowCount = 1;
		this.colCount = 1;
		this.row = 0;
		this.col = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
	}//public IdleSprite()
	
	public IdleSprite(GameScreen game, Image image)
	{
		this.game = game;
		this.setPosition(0, 0);
		this.setOffset(0, 0);
		this.setImage(image);
		this.resetFrame(0);
		this.resetElapsed(0);
		this.setFrameTime(80);
		
		this.setRowCount(1);
		this.setColCount(5);
		this.setRow(0);
		this.setCol(0);
		this.setActive(true);
		
		this.setMode(4);
	}//public IdleSprite(GameScreen game, Image image)
	
	/**
	 * The item type is the sheet column; the pickup code reads it back with getCol().
	 */
	public final void setItemType(int itemType)
	{
		this.setCol(itemType);
	}//public final void setItemType(int itemType)
	
	public final void update(long elapsedTime)
	{
		super.update(elapsedTime);
		this.elapsed += elapsedTime;
		// elapsed wraps at frameTime but drives no animation.
		if (this.elapsed > this.frameTime) this.elapsed = 0;	
	}//public final void update(long elapsedTime)
	
	public final void paint(Graphics g)
    {
		int screenX, screenY, sourceX, sourceY;
		Camera cam;
		
		if (!this.isActive()) return;
		
		cam = this.game.mapView.getCameras()[0];

		screenX = this.game.mapOffsetX + (this.x - cam.getX());
		screenY = this.game.mapOffsetY + (this.y - cam.getY());
		
		// Shifts the sheet so only cell (col, row) lands in the clip; e.g. 24 px frames at col 1
		// draw it 24 px left of screenX.
		sourceX = screenX - this.getWidth() * this.col;
		sourceY = screenY - this.getHeight() * this.row;
		g.setClip(screenX, screenY, this.getWidth(), this.getHeight());
		
		g.drawImage(this.image, sourceX, sourceY, Graphics.TOP|Graphics.LEFT);
        
		// Remove clipping region
        g.setClip(0,  0,  this.game.getWidth(), this.game.getHeight());
    }//public final void paint(Graphics g)	
}//final class IdleSprite extends Sprite
