/*
 * Turns the image of the earlier "PCE palette" process into PCE tile data. For each palette
 * number, the tiles listed by that process's mapper are converted pixel by pixel into palette
 * indices. They are added to a TileList starting at IMAGE_ADDR and placed in a BAT at
 * IMAGE_POSITION plus the tile's coordinates. Tiles are also grouped by hash code, and groups of
 * two or more are published as SIMILAR_TILES. buildTile depends on palList, which Compute sets
 * before calling it.
 */
package belvaria.plugins;

import belvaria.image.PalettesTilesPCEMapper;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.BAT;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;
import belvaria.pce.Tile;
import belvaria.pce.TileList;
import belvaria.plugins.gui.ImagePCERenderGUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageProcessPCERender extends ImageProcessModel {

	public static final String PROCESS_NAME = "PCE Render";

	public static final String PCE_BAT = "i_pce_bat";
	public static final String PCE_PALETTES = "i_pce_palettes";

	public static final String BAT_SIZE = "i_bat_size";

	public static final String OPTIMIZE_BAT = "i_optimize_bat";
	public static final String OPTIMIZE_DATA = "i_optimize_data";
	public static final String SIMILAR_TILES = "i_similar_tile";

	public static final String BAT_EXPORT_SIZE = "i_bat_export_size";
	public static final String PCE_TILES = "i_tiles";
	public static final String CRT_EMUL = "i_crt_emul";
	public static final String ADD_EMPTY_TILE = "i_add_empty_tile";
	public static final String IMAGE_POSITION_X = "i_pos_x";
	public static final String IMAGE_POSITION_Y = "i_pos_y";
	public static final String IMAGE_ADDR = "i_image_addr";

	private PalettesTilesPCEMapper ptmap;
	private BAT bat;
	/**
	 * Replaced by IMAGE_ADDR at the start of each Compute; the optional empty tile is created at
	 * this address.
	 */
	private int tilePointer = 0x3000;
	/**
	 * Taken from the palette process in Compute and read by buildTile for index lookup.
	 */
	private PaletteList palList;
	private Point imageLocation = new Point(0, 0);
	private TileList tl;

	public ImageProcessPCERender() {
		this(null);
	}

	public ImageProcessPCERender(ImageProcessModel parent) {
		super(parent);
		pname = PROCESS_NAME;
		setParam(BAT_SIZE, 0);
		setParam(BAT_EXPORT_SIZE, new Dimension(32, 32));
		setParam(CRT_EMUL, false);
		setParam(IMAGE_POSITION_X, 0);
		setParam(IMAGE_POSITION_Y, 0);
		setParam(ADD_EMPTY_TILE, true);
		setParam(IMAGE_ADDR, 0x2000);
		setParam(OPTIMIZE_BAT, false);
		setParam(OPTIMIZE_DATA, false);
		new BAT(palList, 32, 32);
		if (parent != null)
			setParam("i_input", parent.getParam("i_output"));
		panelPlugin = new ImagePCERenderGUI(this);
	}

	@Override
	public int Compute() {
		ImageProcessPCEPalette ipp = (ImageProcessPCEPalette) findPreviousProcessNamed(ImageProcessPCEPalette.PROCESS_NAME);
		BufferedImage imgSrc = (BufferedImage) ipp.getParam("i_output");
		if (imgSrc == null)
			return 1;
		HashMap<Integer, List<Tile>> searchSimilarTile = new HashMap<>();
		HashMap<Integer, List<Tile>> similarTile = new HashMap<>();

		ptmap = (PalettesTilesPCEMapper) ipp.getParam(ImageProcessPCEPalette.PALETTES_TILES_MAPPER);
		tilePointer = (int) getParam(IMAGE_ADDR);
		// Built with the BAT of the previous run, which is null on the first run. It is rebuilt
		// below once palettes exist; otherwise this one is published.
		tl = new TileList(bat, tilePointer);
		if (ptmap != null)
		{
			palList = (PaletteList) ipp.getParam(ImageProcessPCEPalette.PCE_PALETTES);
			if (palList != null)
			{
				Dimension db = BAT.getBatSize((int) getParam(BAT_SIZE));
				bat = new BAT(palList, db.width, db.height);

				imageLocation.x = (int) getParam(IMAGE_POSITION_X);
				imageLocation.y = (int) getParam(IMAGE_POSITION_Y);

				tl = new TileList(bat, tilePointer);
				boolean emptyTileOption = (boolean) getParam(ADD_EMPTY_TILE);
				// The empty tile is added first and fills the whole BAT under palette 0. It is
				// registered in the hash map, so an image tile that hashes the same is reported as
				// similar to it.
				if (emptyTileOption)
				{
					Tile emptyTile = new Tile(tilePointer);
					tl.addTile(emptyTile);
					bat.fillBat(emptyTile, 0);
					List<Tile> lstTiles = new ArrayList<>();
					lstTiles.add(emptyTile);
					searchSimilarTile.put(emptyTile.hashCode(), lstTiles);
				}
				int count = 0;
				// Tiles are added in palette order, all of palette 0 first, then palette 1, and so
				// on. Duplicates are still added and only recorded.
				for (int palNum = 0; palNum < PaletteList.NUM_PALETTE_MAX; palNum++)
				{

					List<Point> pl = ptmap.getTilesOfPaletteNumber(palNum);
					for (int tiles = 0; tiles < pl.size(); tiles++)
					{
						Tile t = new Tile();
						tl.addTile(t);
						buildTile(imgSrc, palNum, t, pl.get(tiles));
						List<Tile> lstTile = searchSimilarTile.get(t.hashCode());
						if (lstTile == null)
						{
							lstTile = new ArrayList<Tile>();
							searchSimilarTile.put(t.hashCode(), lstTile);
						}
						lstTile.add(t);
						// A hash bucket is published as soon as it holds two tiles; since the list
						// itself is stored, later matches also appear in SIMILAR_TILES.
						if (lstTile.size() == 2)
						{
							count++;
							similarTile.put(t.hashCode(), lstTile);
						}

						// A tile at (3, 2) with IMAGE_POSITION (4, 0) goes to BAT cell (7, 2).
						bat.setTile(imageLocation.x + pl.get(tiles).x, imageLocation.y + pl.get(tiles).y, t, palNum);
					}
				}
			}

		}
		setParam(SIMILAR_TILES, similarTile);

		setParam(PCE_PALETTES, palList);
		setParam(PCE_BAT, bat);
		setParam(PCE_TILES, tl);

		panelPlugin.init();
		return 0;
	}

	/**
	 * Reads the 64 pixels of tile pt; for example, (3, 2) covers x 24..31 and y 16..23. Each pixel
	 * is mapped through the "PCE Color" RGB mapper to a PCEColor, and its index in palette palNum
	 * is stored. palList must already be set by Compute.
	 */
	private void buildTile(BufferedImage imgSrc, int palNum, Tile t, Point pt) {
		ImageProcessPCEColors ippc = (ImageProcessPCEColors) findPreviousProcessNamed("PCE Color");
		RGBMapper mapper = (RGBMapper) ippc.getParam("i_rgb_mapper");

		for (int j = 0; j < 8; j++)
		{
			for (int i = 0; i < 8; i++)
			{
				int c = imgSrc.getRGB(pt.x * 8 + i, pt.y * 8 + j);
				PCEColor pc = mapper.getPCEColor(new Color(c));
				int colnum = this.palList.getIndexColor(palNum, pc);
				t.setColor(i, j, colnum);
			}
		}
	}
}
