package mobile.map.engine;

/**
 * Stand-in for the tile-map engine's cell lookup result: the values that one map cell holds in
 * each layer.
 */
public final class HitInfo {

	private final int[] values;

	HitInfo(int[] values) {
		this.values = values;
	}

	/**
	 * The cell's value in the given layer.
	 */
	public int getValue(int layer) {
		return values[layer];
	}
}
