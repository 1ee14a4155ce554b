/*
 * Moves a patrolling sprite 4 px per update, probing the tile under the point (tx, ty+15) to
 * decide its direction. Each probe whose value 2 is not 10 flips it between state 1 (moving left)
 * and state 2 (moving right); a new Runner in state -1 goes left first. Columns 0 to 6 loop while
 * it moves. lock stops movement and plays the remaining columns before deactivating it. unlock
 * restores it to the left-moving state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import mobile.map.engine.render.Camera;
import mobile.map.engine.TileMap;

final class Runner extends Sprite
{
	private boolean locked;

	private int state;
	public int lives = 3;

	public Runner()
	{
		state = -1;
		rowCount = 1;
		colCount = 1;
		row = col = 0;
		frameHeight = frameWidth = 1;
		locked = false;
	}

	public Runner( GameScreen game, Image image)
	{
		state = -1;

		this.game = game;
		setPosition( 0, 0);
		setOffset( 0, 0);

		setImage( image);
		resetFrame( 0);
		resetElapsed( 0);
		setFrameTime( 80);
		setRowCount( 1);
		setColCount( 9);
		setActive( true);

		locked = false;
		lives = 3;

		setMode(5);
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final void unlock()
	{
		setRow( 0);
		setCol( 0);
		elapsed = 0;
		locked = false;
		setActive( true);
		resetState();
	}

	public final void lock()
	{
		if( locked) return;
		setCol( 7);
		locked = true;
		elapsed = 0;
	}

	public final void update( long t)
	{
		super.update( t);
		elapsed += t;
		if( elapsed > frameTime)
		{
			elapsed = 0;
			if( locked)
			{
				// With 9 columns, lock shows column 7, then column 8, and the next tick finds 8+1
				// equal to getColCount() and deactivates the sprite.
				if( (col + 1) == getColCount()) setActive( false);
				else ++col;
			}
			else
			{
				if( offsetX != 0 || offsetY != 0)
				{
					// Walking frames loop through columns 0 to 6 and never reach the two columns
					// used by lock.
					col = (col + 1) == 7 ? 0 : col + 1;
				}
			}
		}

		if( !locked)
		{
			int tx = x + offsetX;
			int ty = y + offsetY;

			TileMap tileMap = game.mapView.getCameras()[0].getTileMap();
			// The probe point is 15 px below the next position; the new position is applied
			// whether or not the direction changed.
			int h = game.getTile( tileMap, tx, ty + 15).getValue( 2);

			if( h != 10)
			{
				if( state == 1)
				{
					if( state != 2)
					{
						offsetX = 4;
						offsetY = 0;
						state = 2;
					}
				}
				else resetState();
			}

			x = tx;
			y = ty;
		}
	}

	private void resetState()
	{
		if( state == 1) return;
		offsetX = -4;
		offsetY = 0;
		state = 1;
	}

	public final void paint( Graphics g)
	{
		if( !isActive()) return;
		Camera camera = game.mapView.getCameras()[0];
		int xx = game.mapOffsetX + (x - camera.getX());
		int yy = game.mapOffsetY + (y - camera.getY());
		g.setClip( xx, yy, getWidth(), getHeight());
		g.drawImage( image, xx - (getWidth() * col), yy - (getHeight() * row), Graphics.LEFT | Graphics.TOP);
		g.setClip( 0, 0, game.getWidth(), game.getHeight());
	}
}
