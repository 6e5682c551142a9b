package belvaria;

/**
 * Fixed tile size shared by the panels that implement this interface.
 */
public interface TileInfo {
	/** Tile size in pixels **/
	static final int TILE_WIDTH = 8;
	static final int TILE_HEIGHT = 8;

}
