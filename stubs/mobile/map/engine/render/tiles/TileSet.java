package mobile.map.engine.render.tiles;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import mobile.map.engine.WorldFile;
import mobile.map.engine.util.Debug;

/**
 * Stand-in for the tile-map engine's tile set: the sheet image cut into tiles of the world's tile
 * size, numbered from 0 left to right and then top to bottom.
 */
public final class TileSet {

	private Image[] tiles = new Image[0];

	/**
	 * The third argument is the engine's own option; the stand-in does not use it.
	 */
	public TileSet(WorldFile world, String sheetPath, boolean option) {
		int width = world.getHeader().getTileWidth();
		int height = world.getHeader().getTileHeight();
		try {
			Image sheet = Image.createImage(sheetPath);
			int perRow = sheet.getWidth() / width;
			tiles = new Image[perRow * (sheet.getHeight() / height)];
			for (int i = 0; i < tiles.length; i++) {
				tiles[i] = Image.createImage(sheet, (i % perRow) * width, (i / perRow) * height, width, height,
						Sprite.TRANS_NONE);
			}
		} catch (IOException e) {
			Debug.log("tile sheet " + sheetPath + " could not be loaded");
		}
	}

	/**
	 * Draws tile number index with its top-left corner at x, y; a number past the sheet draws
	 * nothing.
	 */
	public void draw(Graphics g, int index, int x, int y) {
		if (index < tiles.length) {
			g.drawImage(tiles[index], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
