package mobile.map.engine.render;

import mobile.map.engine.WorldFile;
import mobile.map.engine.render.tiles.TileSet;

/**
 * Stand-in for the tile-map engine's map view: a window of the given size on the screen, showing
 * the map from a position that update() hands to its camera.
 */
public final class MapView {

	private final Camera[] cameras;
	private final int width;
	private final int height;
	final int screenX;
	final int screenY;
	private int viewX;
	private int viewY;

	public MapView(WorldFile world, TileSet tiles, int width, int height, int screenX, int screenY) {
		this.width = width;
		this.height = height;
		this.screenX = screenX;
		this.screenY = screenY;
		cameras = new Camera[] { new Camera(world.getTileMap(), tiles, this) };
	}

	public Camera[] getCameras() {
		return cameras;
	}

	public int getX() {
		return viewX;
	}

	public int getY() {
		return viewY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setViewX(int x) {
		viewX = x;
	}

	public void setViewY(int y) {
		viewY = y;
	}

	public void update() {
		cameras[0].moveTo(viewX, viewY);
	}
}
