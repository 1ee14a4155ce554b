package mobile.map.engine.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import mobile.map.engine.TileMap;
import mobile.map.engine.WorldFile;
import mobile.map.engine.util.Debug;

/**
 * Stand-in for the tile-map engine's level reader. It reads the stand-in's own plain layout, one
 * unsigned byte a field: tile width, tile height, columns, rows, the number of tiles in the sheet,
 * the kind of each of those tiles (0 passable, 1 floor, 2 wall), then the three layers, each as
 * rows times columns cell values, row by row.
 */
public final class WorldReader {

	private WorldReader() {
	}

	public static WorldFile read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		int tileWidth = data.readUnsignedByte();
		int tileHeight = data.readUnsignedByte();
		int columns = data.readUnsignedByte();
		int rows = data.readUnsignedByte();
		int[] kinds = new int[data.readUnsignedByte()];
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = data.readUnsignedByte();
		}
		int[][] cells = new int[TileMap.LAYERS][columns * rows];
		for (int layer = 0; layer < TileMap.LAYERS; layer++) {
			for (int i = 0; i < cells[layer].length; i++) {
				cells[layer][i] = data.readUnsignedByte();
			}
		}
		Debug.log("world " + columns + "x" + rows + " of " + tileWidth + "x" + tileHeight + " tiles");
		return new WorldFile(new TileMap(tileWidth, tileHeight, columns, rows, kinds, cells));
	}
}
