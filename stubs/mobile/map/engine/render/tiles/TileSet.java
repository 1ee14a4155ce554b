package mobile.map.engine.render.tiles;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.WorldFile;
import mobile.map.engine.util.Debug;

/**
 * Stand-in for the tile-map engine's tile set: the sheet image, cut into tiles of the world's tile
 * size, numbered from 0 left to right and then top to bottom.
 */
public final class TileSet {

	private Image sheet;
	private final int tileWidth;
	private final int tileHeight;

	/**
	 * The third argument is the engine's own option; the stand-in does not use it.
	 */
	public TileSet(WorldFile world, String sheetPath, boolean option) {
		tileWidth = world.getHeader().getTileWidth();
		tileHeight = world.getHeader().getTileHeight();
		try {
			sheet = Image.createImage(sheetPath);
		} catch (IOException e) {
			Debug.log("tile sheet " + sheetPath + " could not be loaded");
		}
	}

	/**
	 * Draws tile number index with its top-left corner at x, y, inside the current clip.
	 */
	public void draw(Graphics g, int index, int x, int y) {
		if (sheet == null) {
			return;
		}
		int perRow = sheet.getWidth() / tileWidth;
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(x, y, tileWidth, tileHeight);
		g.drawImage(sheet, x - (index % perRow) * tileWidth, y - (index / perRow) * tileHeight,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
