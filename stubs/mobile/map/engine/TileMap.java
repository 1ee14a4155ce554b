package mobile.map.engine;

/**
 * Stand-in for the tile-map engine's map: a grid of cells in three layers, read from a level file.
 * Layer 0 names the tile drawn in each cell (value v is tile v - 1 of the sheet, 0 is empty), and
 * that tile's kind decides collisions. The game reads its own marks from layers 1 and 2.
 */
public final class TileMap {

	public static final int PASSABLE = 0;
	public static final int FLOOR = 1;
	public static final int WALL = 2;
	public static final int LAYERS = 3;

	private final int tileWidth;
	private final int tileHeight;
	private final int columns;
	private final int rows;
	/** The kind of each tile of the sheet. */
	private final int[] kinds;
	/** Each layer's values, row by row. */
	private final int[][] cells;

	public TileMap(int tileWidth, int tileHeight, int columns, int rows, int[] kinds, int[][] cells) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.columns = columns;
		this.rows = rows;
		this.kinds = kinds;
		this.cells = cells;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getPixelWidth() {
		return columns * tileWidth;
	}

	public int getPixelHeight() {
		return rows * tileHeight;
	}

	/**
	 * The value of one cell in one layer; cells outside the map read 0.
	 */
	public int getValue(int layer, int col, int row) {
		if (col < 0 || row < 0 || col >= columns || row >= rows) {
			return 0;
		}
		return cells[layer][row * columns + col];
	}

	public HitInfo getTile(int col, int row) {
		int[] values = new int[LAYERS];
		for (int layer = 0; layer < LAYERS; layer++) {
			values[layer] = getValue(layer, col, row);
		}
		return new HitInfo(values);
	}

	private int kindAt(int col, int row) {
		int tile = getValue(0, col, row);
		if (tile < 1 || tile > kinds.length) {
			return PASSABLE;
		}
		return kinds[tile - 1];
	}

	/**
	 * Side probe: the x of the first wall cell that the box overlaps, or -1. Floors do not stop
	 * it, so a box that reaches into the floor it stands on is not pushed aside.
	 */
	public int findWallRight(int x, int y, int w, int h) {
		return findWall(x, y, w, h);
	}

	public int findWallLeft(int x, int y, int w, int h) {
		return findWall(x, y, w, h);
	}

	private int findWall(int x, int y, int w, int h) {
		for (int row = y / tileHeight; row <= (y + h - 1) / tileHeight; row++) {
			for (int col = x / tileWidth; col <= (x + w - 1) / tileWidth; col++) {
				if (kindAt(col, row) == WALL) {
					return Math.max(x, col * tileWidth);
				}
			}
		}
		return -1;
	}

	/**
	 * Floor probe: floor and wall cells are solid from the middle of the cell down. The box's rows
	 * run from y to y + h, the row under its last pixel included, since that is the row a sprite
	 * stands on. Returns the y of the first solid row the box reaches, which lies inside that
	 * cell, or -1.
	 */
	public int findFloor(int x, int y, int w, int h) {
		for (int row = y / tileHeight; row <= (y + h) / tileHeight; row++) {
			int solid = row * tileHeight + tileHeight / 2;
			if (y + h < solid) {
				break;
			}
			for (int col = x / tileWidth; col <= (x + w - 1) / tileWidth; col++) {
				if (kindAt(col, row) != PASSABLE) {
					return Math.max(y, solid);
				}
			}
		}
		return -1;
	}
}
