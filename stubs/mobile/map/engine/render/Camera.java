package mobile.map.engine.render;

import javax.microedition.lcdui.Graphics;

import mobile.map.engine.TileMap;
import mobile.map.engine.render.tiles.TileSet;

/**
 * Stand-in for the tile-map engine's camera: the map position that a view shows, and the drawing of
 * the map's layers inside that view.
 */
public final class Camera {

	private final TileMap map;
	private final TileSet tiles;
	private final MapView view;
	private int x;
	private int y;

	Camera(TileMap map, TileSet tiles, MapView view) {
		this.map = map;
		this.tiles = tiles;
		this.view = view;
	}

	void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public TileMap getTileMap() {
		return map;
	}

	/**
	 * Draws layer 0. The second argument is the engine's own option; the stand-in does not use it.
	 */
	public void paint(Graphics g, boolean option) {
		paintLayer(g, 0);
	}

	/**
	 * Draws the tiles that one layer names inside the view, at the view's screen offset; value 0
	 * draws nothing.
	 */
	public void paintLayer(Graphics g, int layer) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(view.screenX, view.screenY, view.getWidth(), view.getHeight());
		int tileWidth = map.getTileWidth(), tileHeight = map.getTileHeight();
		int lastCol = (x + view.getWidth() - 1) / tileWidth;
		int lastRow = (y + view.getHeight() - 1) / tileHeight;
		for (int row = y / tileHeight; row <= lastRow; row++) {
			for (int col = x / tileWidth; col <= lastCol; col++) {
				int value = map.getValue(layer, col, row);
				if (value > 0) {
					tiles.draw(g, value - 1, view.screenX + col * tileWidth - x,
							view.screenY + row * tileHeight - y);
				}
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
