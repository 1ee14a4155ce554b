/*
 * Draws a vertically centred list of strings and moves a highlighted selection through it with key
 * slots 4 and 5. Key slot 6 reports the actionId and the selected index to game.onMenuAction. Each
 * handled key flag is cleared so that one press acts once. When zeroBased is false, items[0] is
 * neither drawn nor selectable. Because the constructor lays the menu out with zeroBased false,
 * changing that flag needs a following reset() to lay it out and pick the selection again.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Menu
{
	private int count, selected;
	private Rect bounds;
	private Font font;
	private int textY;
	private String items[];

	private int actionId = 0;

	public boolean zeroBased;

	public Menu( int actionId, String items[], int count, Rect bounds, Font font)
	{
		selected = 0;
		this.actionId = actionId;
		this.items = items;
		this.count = count;
		this.bounds = bounds;
		this.font = font;
		zeroBased = false;
		layout();
		reset();
	}

	public final void reset()
	{
		selected = zeroBased ? 0 : 1;
		layout();
	}

	private void layout()
	{
		// The block height is the drawn item count times the font height plus 2 px gaps; with 4
		// items, a 12 px font and bounds 100 high, (100-(48+6))/2 gives 23 below bounds.top.
		if( zeroBased) textY = ( bounds.height() - (font.getHeight() * count + ( (count - 1) * 2 ))) / 2;
		else textY = ( bounds.height() - (font.getHeight() * (count-1) + ( (count - 2) * 2 ))) / 2;
		textY += bounds.top;
	}

	public final void handleInput( GameScreen game)
	{
		if( zeroBased)
		{
			if( game.keyUp[ 4])
			{
				game.keyUp[ 4] = false;
				if( --selected  < 0) selected = count - 1;
			}
			if( game.keyUp[ 5])
			{
				game.keyUp[ 5] = false;
				if( ++selected >= count) selected = 0;
			}
			if( game.keyUp[ 6])
			{
				game.keyUp[ 6] = false;
				game.onMenuAction( actionId, selected);
			}
		}
		else
		{
			if( game.keyUp[ 4])
			{
				game.keyUp[ 4] = false;
				// Selection wraps between 1 and count-1 so that it never lands on the hidden first
				// item.
				if( --selected < 1) selected = count - 1;
			}
			if( game.keyUp[ 5])
			{
				game.keyUp[ 5] = false;
				if( ++selected >= count) selected = 1;
			}
			if( game.keyUp[ 6])
			{
				game.keyUp[ 6] = false;
				game.onMenuAction( actionId, selected);
			}
		}
	}

	public final void paint( Graphics g)
	{
		int y = textY;
		int x;
		for( int i = zeroBased ? 0 : 1; i < count; i++)
		{
			x = bounds.left + (bounds.width() - font.stringWidth( items[i])) / 2;
			g.setFont( font);

			if( i == selected)
			{
				// Every item gets the same dark copy underneath; only the selected item's top
				// copy, drawn 1 px down and right, is white instead of grey.
				g.setColor( 64, 64, 64);
				g.drawString( items[i], x, y, Graphics.LEFT | Graphics.TOP);
				g.setColor( 255, 255, 255);
				g.drawString( items[i], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				g.setColor( 64, 64, 64);
				g.drawString( items[i], x, y, Graphics.LEFT | Graphics.TOP);
				g.setColor( 128, 128, 128);
				g.drawString( items[i], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			}
			y += font.getHeight() + 2;
		}
	}
}
