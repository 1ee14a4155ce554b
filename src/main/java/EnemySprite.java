/*
 * Drives a walking enemy that paces at 2 px per update once restart() or a turn sets its speed. It
 * turns whenever the tile probed under its new position is not 10, and it shoots at intervals.
 * update first steps the animation: a walk cycle while moving, or the stun sequence that ends by
 * deactivating it. Then, unless stunned, it moves, checks the tile and may add an EnemyBullet to
 * the game's sprite list. paint draws the current cell relative to the first camera.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.HitInfo;
import mobile.map.engine.TileMap;
import mobile.map.engine.render.Camera;

final class EnemySprite extends Sprite{
	/* Members */
	private boolean stunned;
	/**
	 * Facing state: 1 after turning to row 0 with offset -2, 2 after turning to row 1 with offset
	 * +2; restart() sets 0.
	 */
	private int direction = -1;
	public int lives = 2;
	/**
	 * Accumulates update time, in elapsedTime's units, toward interval between shots.
	 */
	private long timer;
	private long interval;
	
	/* Methods */
	public EnemySprite()
	{	
		this.rowCount = 1;
		this.colCount = 1;
		this.row = 0;
		this.col = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
		
		this.stunned = false;
		this.timer = 0;
		this.interval = 1000;
		
	}//public EnemySprite()
	
	public EnemySprite(GameScreen game, Image image)
	{
		this.game = game;
		this.setPosition(0, 0);
		this.setOffset(0, 0);
		this.setImage(image);
		this.resetFrame(0);
		this.resetElapsed(0);
		this.setFrameTime(80);
		
		this.setRowCount(2);
		this.setColCount(5);
		this.setActive(true);
		
		this.stunned = false;
		this.timer = 0;
		this.interval = 1000;
		this.lives = 2;
		this.setMode(6);
	}//public EnemySprite(GameScreen game, Image image)
	
	public final boolean isStunned()
	{
		return this.stunned;
	}//public final boolean isStunned()
	
	/**
	 * Returns the enemy to walking right (row 1, offsetX 2), unstunned and active, with the shot
	 * timer cleared.
	 */
	public final void restart()
	{
		this.setRow(1);
		this.setCol(0);
		this.elapsed = 0;
		
		this.setCol(0);
		this.offsetX = 2;
		this.offsetY = 0;

		this.stunned = false;
		this.timer = 0;
		this.interval = 1000;
		this.setActive(true);
		
		this.direction = 0;
		if ((this.direction != 0)) {
			this.offsetX = 0;
			this.offsetY = 0;
			this.direction = 0;				
		}
	}//public final void restart()
	
	/**
	 * A second call while stunned returns early, so the stun sequence is not restarted from column
	 * 3.
	 */
	public final void stun()
	{
		if (this.stunned) return;
		
		this.setCol(3);
		this.stunned = true;
		this.elapsed = 0;
	}//public final void stun()
	
	public final void update(long elapsedTime)
	{
		int newX;
		int newY;
		
		super.update(elapsedTime);
		
		this.elapsed += elapsedTime;
		if (this.elapsed > this.frameTime) {
			
			this.elapsed = 0;
			if (this.stunned) {
				// Stunned frames run from column 3; reaching getColCount() (5 from the game
				// constructor) deactivates, so columns 3 and 4 each show for one frame time.
				int nextCol = this.col + 1;
				if (nextCol == this.getColCount())
                    this.setActive(false);
				else
					this.col = nextCol;
			} else {
				// The walk cycle uses columns 0 to 2 and advances only while an offset is
				// non-zero.
				if(this.offsetX!=0 || this.offsetY!=0) {
					if (++(this.col) > 2)
						this.col = 0;
				}

			}//if(this.stunned) / else
		}//if (this.elapsed > this.frameTime)

		if ((!this.stunned)) {
		    
			newX = this.x + this.offsetX;    
			newY = this.y + this.offsetY;
			
	        Camera cam = this.game.mapView.getCameras()[0];
			TileMap map = cam.getTileMap();
			
			// The probe is taken at the new position's left edge and bottom; field 2 of the
			// HitInfo decides whether to turn.
			HitInfo tile = 
				this.game.getTile(map, newX, newY+this.getHeight());

			// Turn around
			if(tile.getValue(2)!=10) { 

				// Direction alternates: after direction 1 (row 0, left) comes 2 (row 1, right); any
				// other value, including 0 after restart(), gives left.
				if(this.direction==1) {
					if ((this.direction != 2)) {
						this.row = 1;
						this.col = 0;
						this.offsetX = 2;
						this.direction = 2;				
					}						
				} else { 
					if ((this.direction != 1)) {
						this.row = 0;
						this.col = 0;
						this.offsetX = -2;
						this.direction = 1;				
					}						
				}

			}					
	        
			// newX was computed with the old offset, so this update still moves the old way, and
			// the turn shows from the next update.
			this.x = newX;
			this.y = newY;	
			
			// Attack
			this.timer += elapsedTime;
			// The timer resets only when a bullet is fired. Once interval has passed, the enemy
			// fires on the first update where the player's sheet row differs from its own.
			if(this.timer>=this.interval) {
		    	int dx = 0;
		    	int dy = 0;
		    	if(this.game.player.getRow()!=this.getRow()) {
		    		
		    		EnemyBullet bullet = new EnemyBullet(game, this.game.bulletKuntiImage);
		    		Rect rect = new Rect();
		    		fillHitBox(rect);
		    		
		    		// Row 0 sends the bullet left at 8 px per update with row 0, col 0; otherwise
		    		// it goes right with row 1, col 1. It starts centred on the enemy and 35 px
		    		// below its top; an enemy at x 100 of width 40 with a bullet of width 10 gives
		    		// dx 115.
		    		boolean toLeft = (row == 0);
		    		if(toLeft) {
		    			bullet.setRow(0);
		    			bullet.setOffsetX(-8);

		    			dx = this.x+(this.getWidth()-bullet.getWidth())/2;
		    			dy = this.y+35;	
		    			bullet.setCol(0);
		    		} else {
		    			bullet.setRow(1);
		    			bullet.setOffsetX(8);

		    			dx = this.x+(this.getWidth()-bullet.getWidth())/2;
		    		    dy = this.y+35;		    			
		    			bullet.setCol(1);
		    		}
		    			
		    		bullet.setPosition(dx, dy);				
		    		this.game.sprites.insertElementAt(bullet, 0);
		    		
					this.timer = 0;					    		
		    	}// if(this.game.player.getRow()!=this.getRow())			
			}//if(this.timer>=this.interval) 
		}//if (!this.stunned)
	}//public final void update(long elapsedTime)
	
	public final void paint(Graphics g)
    {
		int screenX, screenY, sourceX, sourceY;
		Camera cam;
		
		if (!this.isActive()) return;
		
		cam = this.game.mapView.getCameras()[0];

		screenX = this.game.mapOffsetX + (this.x - cam.getX());
		screenY = this.game.mapOffsetY + (this.y - cam.getY());
		
		// Same cell selection as the update-driven sprites: the sheet is offset by col and row
		// cells, then clipped to one cell.
		sourceX = screenX - this.getWidth() * this.col;
		sourceY = screenY - this.getHeight() * this.row;
		g.setClip(screenX, screenY, this.getWidth(), this.getHeight());
		
		g.drawImage(this.image, sourceX, sourceY, Graphics.TOP|Graphics.LEFT);

		// Remove clipping region
        g.setClip(0,  0,  this.game.getWidth(), this.game.getHeight());
    }//public final void paint(Graphics g)
}//final class EnemySprite extends Sprite
