package mobile.map.engine;

/**
 * Stand-in for the tile-map engine's loaded world: the map read from a level file. Its header
 * fields, the tile size, are the map's own.
 */
public final class WorldFile {

	private final TileMap map;

	public WorldFile(TileMap map) {
		this.map = map;
	}

	public WorldFile getHeader() {
		return this;
	}

	public int getTileWidth() {
		return map.getTileWidth();
	}

	public int getTileHeight() {
		return map.getTileHeight();
	}

	public TileMap getTileMap() {
		return map;
	}
}
