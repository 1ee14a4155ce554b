/*
 * Runs an enemy on a sprite sheet of 2 rows and 8 columns, switching between idle (0), wind-up (1)
 * and hop (2) states. Each update first advances the animation and state on a frame tick, then
 * moves the sprite by offsetX/offsetY. It clamps the sprite to the map edges and nudges it 2 px
 * off walls. It then snaps the sprite onto any floor found under its range box. The player's
 * position and facing pick the row and trigger the wind-up. Touching a map edge or landing on a
 * tile whose value 1 is 11 calls finish.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import mobile.map.engine.render.Camera;
import mobile.map.engine.HitInfo;
import mobile.map.engine.TileMap;

/**
 * An enemy that waits in state 0 until the player comes near. In state 1 it plays its columns down
 * to 0, then hops in state 2. finish plays columns 7 onward, then deactivates the sprite.
 */
final class Fighter extends Sprite
{
	// 状态
	private int state;

	/**
	 * The hop rises until the sprite is jumpLimit pixels above jumpStartY, where it switches to
	 * falling.
	 */
	private int jumpLimit;
	private int jumpStartY;
	private boolean falling;

	private int moveStep;

	/**
	 * Gates startJump so a hop cannot restart itself; only a floor landing in state 2 sets it true
	 * again.
	 */
	private boolean canAttack;
	private boolean finished;

	public int lives = 6;

	public Fighter()
	{
		moveStep = 6;
		state = -1;
		rowCount = 1;
		colCount = 1;
		row = col = 0;
		frameHeight = frameWidth = 1;
		canAttack = true;
		finished = false;
	}

	public Fighter( GameScreen game, Image image)
	{
		moveStep = 6;
		state = -1;
		this.game = game;
		setPosition( 0, 0);
		setOffset( 0, 0);

		setImage( image);
		resetFrame( 0);
		resetElapsed( 0);
		setFrameTime( 80);
		setRowCount( 2);
		setColCount( 8);
		setActive( true);

		canAttack = true;
		finished = false;
		lives = 6;

		setMode(8);
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final boolean isIdle()
	{
		return state == 0;
	}

	/**
	 * 重置状态
	 */
	public final void reset()
	{
		setVisible( true);
		setRow( 0);
		setCol( 0);
		elapsed = 0;
		setCol( 0);
		offsetX = 0;
		// An idle fighter keeps a downward offset of moveStep, so each update it drops and is then
		// snapped back onto the floor.
		offsetY = moveStep;
		setActive( true);

		canAttack = true;
		finished = false;

		if( state == 0) return;
		elapsed = 0;
		offsetX = 0;
		offsetY= moveStep;
		// A fighter coming back from another state starts its wind-up countdown at column 6, so it
		// takes six frame ticks to reach column 0 and hop.
		col = 6;
		state = 0;
	}

	public final void finish()
	{
		if( finished) return;
		// With 8 columns, column 7 is the last one: the next tick finds 7+1 equal to getColCount()
		// and deactivates the sprite.
		setCol( 7);
		finished = true;
		elapsed = 0;
	}

	public final void update( long t)
	{
		super.update( t);

		//要攻击主角
		if( state == 0 && !finished)
		{
			if( game.player.isFacingRight())
			{
				int fx = game.player.getX() + (game.player.getWidth());
				// The trigger needs a horizontal gap under two tile widths and a vertical gap
				// under one tile height; with 16 px tiles, that means under 32 px and under 16 px.
				if( Math.abs( x - fx) < (game.getTileWidth() << 1) && Math.abs( y - game.player.getY()) < game.getTileHeight())
				{
					row = 0;
					startWindUp();
				}
			}
			else if( game.player.isFacingLeft())
			{
				int fx = x + getWidth();
				if( Math.abs( fx - game.player.getX()) < (game.getTileWidth() << 1) && Math.abs( y - game.player.getY()) < game.getTileHeight())
				{
					row = 1;
					startWindUp();
				}
			}
		}
		else
		{
			elapsed += t;
			if( elapsed > frameTime)
			{
				elapsed = 0;
				if( finished)
				{
					// Once finished, the remaining columns play one per tick and the sprite is
					// deactivated after the last one.
					if( (col + 1) == getColCount())
						setActive( false);
					else
						++col;
				}
				else if( state == 1)
				{
					--col;
					if( col <= 0)
					{
						col = 0;
						startJump( 32);
					}
				}
				else if( state == 2)
				{
					// Columns 0 to 3 loop during the hop.
					col = (++col) > 3 ? 0 : col;
					// Each tick while falling adds another 6 px to the per-update drop, so the
					// fall speeds up.
					if( falling) offsetY += moveStep;
					else if( jumpStartY - getY() >= jumpLimit)
					{
						offsetY = 0;
						offsetX = 0;
						falling = true;
					}
				}
			}
		}

		if( !finished)
		{
			int tx = x + offsetX;
			int ty = y + offsetY;

			TileMap tileMap = game.mapView.getCameras()[0].getTileMap();
			int y2offset = 4;
			int x1 = 0;
			int y1 = 0;
			int x2 = getWidth();
			int y2 = getHeight();
			// A non-empty hit box moves the left and top limits so that the hit box's edge, not
			// the image's edge, stops at 0; its bottom replaces the image height for the lower
			// limit.
			if( hitBox.width() != 0 || hitBox.height() != 0)
			{
				x1 = -hitBox.left;
				y1 = -hitBox.top;
				y2 = hitBox.bottom;
			}
			int right = tileMap.getPixelWidth() - x2;
			int top = tileMap.getPixelHeight() - y2;
			// Touching a limit, not only crossing it, ends the fighter; the horizontal offset is
			// cleared so the sprite does not keep pressing into the edge.
			if( tx <= x1)
			{
				offsetX = 0;
				tx = x1;
				finish();
			}
			else if( tx >= right)
			{
				offsetX = 0;
				tx = right;
				finish();
			}
			if( ty <= y1)
			{
				ty = y1;
				finish();
			}
			else if( ty >= top)
			{
				ty = top;
				finish();
			}

			x = tx;
			y = ty;

			Rect r = new Rect();
			fillAttackBox( r);
			if( tileMap.findWallRight( r.left, r.top, r.width(), r.height()) != -1)
				x = x + 2;
			fillBodyBox( r);
			if( tileMap.findWallLeft( r.left, r.top, r.width(), r.height()) != -1)
				x = x - 2;
			fillRangeBox( r);
			HitInfo hi;
			// 落在地板上
			if( (y2 = tileMap.findFloor( r.left, r.top, r.width(), r.height())) != -1)
			{
				// The found floor y is rounded down to its tile row, and the sprite is placed so
				// that it sinks 4 px into it; with floor 70, 16 px tiles and height 24, y becomes
				// 64-20=44.
				y = (y2 / game.getTileHeight() * game.getTileHeight()) - (getHeight() - y2offset);
				hi = game.getTile( tileMap, x + (getWidth() / 2), y2);
				if( state == 2)
				{
					// A landing in state 2 either ends the fighter or re-enables canAttack, so
					// startJump begins another hop.
					if( hi.getValue( 1) == 11) finish();
					else
					{
						canAttack = true;
						startJump( 32);
					}
				}
			}
		}
	}

	private void startWindUp()
	{
		if( state == 1) return;
		elapsed = 0;
		state = 1;
	}

	private void startJump( int distance)
	{
		// The distance argument does not set the height: every hop rises 2 px per update for 32
		// px, drifting left on row 0 and right on row 1.
		if( !canAttack) return;
		elapsed = 0;
		jumpLimit = 32;
		jumpStartY = getY();
		falling = false;
		offsetY = -2;
		if( row == 0) offsetX = -2;
		else offsetX = 2;
		canAttack = false;
		state = 2;
	}

	/**
	 * 绘制Sprite
	 */
	public final void paint( Graphics g)
	{
		if( !isActive()) return;
		Camera camera = game.mapView.getCameras()[0];
		// World coordinates become screen coordinates by subtracting the first camera's position
		// and adding the map's screen offset.
		int xx = game.mapOffsetX + (x - camera.getX());
		int yy = game.mapOffsetY + (y - camera.getY());
		g.setClip( xx, yy, getWidth(), getHeight());
		g.drawImage( image, xx - (getWidth() * col), yy - (getHeight() * row), Graphics.LEFT | Graphics.TOP);
		g.setClip( 0, 0, game.getWidth(), game.getHeight());
	}
}
