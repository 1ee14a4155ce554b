/*
 * Shows one dialogue entry at a time in a box of fixed 69 px height. The constructor renders the
 * black, white-bordered background once and places the text area to the right of the first icon.
 * wrapEntry picks an entry and splits its text into lines, and paint draws the background, the
 * icon chosen by that entry's value, and the lines with a 1 px shadow. wrapEntry must run before
 * paint shows any text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox
{
	private Image icons[], background;
	private TaggedValue [] entries;
	private Font font;
	private int width, height, selectedIndex;
	private Rect textBounds;

	private Vector lines;

	public TextBox()
	{
		icons = null;
		entries = null;
		selectedIndex = 0;
		width = height = 0;
		lines = null;
	}

	public TextBox( Font font, Image icons[], TaggedValue entries[], int maxWidth, int maxLength)
	{
		lines = new Vector();

		this.font = font;
		this.icons = icons;
		this.entries = entries;
		selectedIndex = 0;

		width = maxWidth;
		height = 69;//固定高度

		background = Image.createImage( width, height);
		Graphics g = background.getGraphics();

		g.setColor( 0);
		g.fillRect( 0, 0, width, height);

		g.setColor( 255, 255, 255);
		g.drawRect( 0, 0, width - 1, height - 1);

		// textBounds is left, top, right, bottom; with width 176 and a 24 px icon the text starts
		// at 28, ends at 172 and wraps at 144 px.
		int textX = 2 + 2 + icons[0].getWidth();
		textBounds = new Rect( textX, 2, background.getWidth() - 4, background.getHeight() - 2);
	}

	public final void clear()
	{
		// After this, wrapEntry and paint dereference null, so clear must be the last call on the
		// box.
		textBounds = null;
		lines.removeAllElements();
		lines = null;
	}

	public final void wrapEntry( int index)
	{
		selectedIndex = index;
		wrapString( lines, entries[ selectedIndex].text, font, textBounds.width());
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final boolean isLastEntry()
	{
		return (selectedIndex == entries.length - 1);
	}

	public final void paint( Graphics g)
	{
		g.drawImage( background, 0, 0, Graphics.LEFT | Graphics.TOP);
		// The entry's value selects which icon is drawn in the top-left corner.
		g.drawImage( icons[ entries[ selectedIndex].value], 2, 2, Graphics.LEFT | Graphics.TOP);
		Vector v = lines;
		Rect r = textBounds;
		int maxLineCount = v.size();
		String s;
		int x, y;
		int lineHeight = font.getHeight();
		for( int i = 0; i < maxLineCount; i++)
		{
			s = (String) v.elementAt( i);
			x = r.left;
			y = r.top + i * lineHeight;
			g.setFont( font);

			g.setColor( 64, 64, 64);
			g.drawString( s, x, y, Graphics.LEFT | Graphics.TOP);
			g.setColor( 255, 255, 255);
			g.drawString( s, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
		}
	}

	private static void wrapString( Vector result, String text, Font font, int maxWidth)
	{
		result.removeAllElements();

		int top = 0, bottom = 0;
		int maxTextWidth = 0;
		int textWidth = font.stringWidth( text);

		if( textWidth > maxWidth)
		{
			// A width of 0 is treated as 32000 px, which keeps each line whole except at newlines.
			if( maxWidth == 0) maxWidth = 32000;

			char c;
			int lastSpace = 0, i = 0;
			while( i < text.length())
			{
				c = text.charAt( i);
				switch( c)
				{
					case '\n':
						{
							if( ( textWidth = font.stringWidth( text.substring( 0, i))) > maxWidth && lastSpace > 0) i = lastSpace;
							maxTextWidth = Math.max( maxTextWidth, textWidth);
							result.addElement( text.substring( 0, i));
							text = text.substring( i + 1);
							lastSpace = 0;
							i = 0;
						}
						break;
					// A space whose prefix is too wide cuts the line at the previous space, or at
					// this space if none was seen; the space at the cut is dropped and scanning
					// restarts on the remainder. Otherwise the position is remembered, and the
					// case falls through to the increment.
					case ' ':
						{
							if( ( textWidth = font.stringWidth( text.substring( 0, i))) > maxWidth)
							{
								if( lastSpace > 0) i = lastSpace;
								maxTextWidth = Math.max( maxTextWidth, font.stringWidth( text.substring( 0, i)));
								result.addElement( text.substring( 0, i));
								text = text.substring( i + 1);
								lastSpace = 0;
								i = 0;
								continue;
							}
							lastSpace = i;
						}
					default:
						++i;
				}
				// Worked example with 6 px characters and width 30: "aa bb cc" remembers spaces at
				// 2 and 5, reaches the end at 48 px, emits "aa bb" and leaves "cc".
				if( text.length() == i)
				{
					if( font.stringWidth( text) > maxWidth && lastSpace > 0)
					{
						maxTextWidth = Math.max( maxTextWidth, font.stringWidth( text.substring( 0, lastSpace)));
						result.addElement( text.substring( 0, lastSpace));
						text = text.substring( lastSpace + 1);
					}
					break;
				}
			}
		}
		// Whatever text is left, or the whole text when it fits, always becomes the last line.
		result.addElement( text);
		maxTextWidth = Math.max( maxTextWidth, font.stringWidth( text));
	}
}
