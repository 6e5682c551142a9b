/*
 * Reduces an image to per-tile palettes. Each full 8x8 tile first gets one representative colour:
 * the average, the most frequent, or the most central. The resulting one-pixel-per-tile mosaic is
 * quantized to i_nColor colours, and each distinct mosaic colour becomes a tile group. For every
 * group, getBestPalette gathers the pixel colours of its tiles, caps them at 15 plus the most
 * displayed colour of the earlier "PCE Color" process, stores them as that group's PCE palette and
 * redraws each tile with nearest palette colours. Compute needs that process's RGB mapper,
 * publishes palettes, tile-group mapper, mosaic and redrawn image as parameters, then recomputes
 * the next process.
 */
package belvaria.plugins;

import belvaria.ImageTools;
import belvaria.image.PalettesTilesPCEMapper;
import belvaria.image.histo.Histo;
import belvaria.image.histo.HistoColor;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;
import belvaria.plugins.gui.ImagePCEPaletteGUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import pgs.color.Quantizer;

public class ImageProcessPCEPalette extends ImageProcessModel {

	/**
	 * Process name
	 */
	public static final String PROCESS_NAME = "PCE palette";
	/**
	 * PCE palette list out
	 */
	public static final String PCE_PALETTES = "i_pce_palette";
	/**
	 * Image out
	 */
	public static final String MOSAIC_IMAGE = "i_mosaic_image";

	public static final String FILTER_DITHERING = "i_dithering";

	public static final String PALETTES_TILES_MAPPER = "i_palettes_tiles_mapper";
	
	public static final int METHOD_AVERAGE = 0;
	public static final int METHOD_MAX = 1;
	public static final int METHOD_MAIN_COLOR = 2;
	public static final int METHOD_CUSTOM = 3;
	public static final int MOSAIC_SIZE = 8;

	/**
	 * Shared by all instances; getMainColor replaces it on every call, keying each histogram
	 * colour as "color" plus its list position.
	 */
	private static HashMap<String, Color> colorTable;
	/**
	 * RGB mapper taken from the earlier "PCE Color" process in Compute; Compute returns 1 while it
	 * is null, and every PCEColor built here uses it.
	 */
	RGBMapper colorMap;
	/**
	 * Created once per instance; Compute adds each mosaic colour group's tile coordinates under
	 * the group number and publishes it as PALETTES_TILES_MAPPER.
	 */
	PalettesTilesPCEMapper ptmap;

	public ImageProcessPCEPalette() {
		this(null);
	}

	public ImageProcessPCEPalette(ImageProcessModel parent) {
		super(parent);
		pname = PROCESS_NAME;
		// Defaults: average filter, 16 tile groups, dithering off.
		setParam("i_compute_type", METHOD_AVERAGE);
		setParam("i_nColor", 16);
		setParam(FILTER_DITHERING, false);
		if (parent != null)
			setParam("i_input", parent.getParam("i_output"));
		panelPlugin = new ImagePCEPaletteGUI(this);
		ptmap = new PalettesTilesPCEMapper();
	}

	@Override
	public int Compute() {
		int computeType = (int) getParam("i_compute_type");
		ImageProcess ippcec = findPreviousProcessNamed("PCE Color");
		if (ippcec != null) {
			colorMap = (RGBMapper) ippcec.getParam("i_rgb_mapper");
		}
		// The source is the parent's output; a missing image or mapper returns 1 before any output
		// parameter is set.
		BufferedImage imgSrc = (BufferedImage) ip_parent.getParam("i_output");
		if (imgSrc == null || colorMap == null)
			return 1;
		ColorModel cm = imgSrc.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// The copy, not the parent's image, is what the filters read and what buildPCEPalette
		// receives.
		WritableRaster raster = imgSrc.copyData(null);
		BufferedImage imgDest = new BufferedImage(cm, raster, isAlphaPremultiplied, null);

		Color[][] mosaicColor = null;

		switch (computeType) {
		case METHOD_AVERAGE:
			mosaicColor = averageFilter(imgDest);
			break;
		case METHOD_MAX:
			mosaicColor = maxColorFilter(imgDest);
			break;
		case METHOD_MAIN_COLOR:
			mosaicColor = mainColorFilter(imgDest);
			break;
		}

		// METHOD_CUSTOM and unknown compute types build no tile colours, so nothing is computed.
		if (mosaicColor == null)
			return 1;

		// One mosaic pixel per full 8x8 tile. A 260x100 image gives 32x12, with the leftover
		// columns and rows dropped, matching the filters' tile counts.
		BufferedImage mosaicImg = new BufferedImage(imgSrc.getWidth() >> 3, imgSrc.getHeight() >> 3, BufferedImage.TYPE_INT_ARGB);

		for (int j = 0; j < mosaicImg.getHeight(); j++) {
			for (int i = 0; i < mosaicImg.getWidth(); i++) {
				mosaicImg.setRGB(i, j, mosaicColor[j][i].getRGB());
			}
		}

		// With more than one group the mosaic is quantized to nbPalette colours, so tiles sharing
		// a colour share a palette. Otherwise every tile is painted red and falls into a single
		// group.
		int nbPalette = (int) getParam("i_nColor");
		if (nbPalette > 1) {
			mosaicImg = Quantizer.indexImage(mosaicImg, nbPalette);
		} else {
			Graphics2D g2 = (Graphics2D) mosaicImg.getGraphics();
			g2.setColor(Color.red);
			g2.fillRect(0, 0, mosaicImg.getWidth(), mosaicImg.getHeight());
			g2.dispose();
		}

		// Each histogram entry lists the mosaic pixels of one colour, which are tile coordinates;
		// its list position i becomes the palette number of those tiles.
		Histo histoMosaicImg = ImageTools.computeHistogram(mosaicImg, new Histo());

		for (int i = 0; i < histoMosaicImg.hcl.size(); i++) {
			ptmap.add(histoMosaicImg.hcl.get(i).pixels, i);
		}
		setParam(PALETTES_TILES_MAPPER, ptmap);

		setParam("i_histo", histoMosaicImg);
		// buildPCEPalette recomputes the same mosaic histogram, so list positions here and there
		// name the same groups.
		imgDest = buildPCEPalette(imgDest, mosaicImg, nbPalette);

		setParam(MOSAIC_IMAGE, mosaicImg);
		setParam("i_output", imgDest);
		// The next process is recomputed before the GUI refresh, so downstream results follow this
		// one.
		if (ip_next != null) {
			ip_next.Compute();
		}
		panelPlugin.init();
		return 0;
	}

	/**
	 * Returns imgDest unchanged when nbPalette is 0 or less; otherwise returns the image redrawn
	 * tile by tile with each group's palette.
	 */
	private BufferedImage buildPCEPalette(BufferedImage imgDest, BufferedImage mosaicImg, int nbPalette) {
		BufferedImage pceImgae = imgDest;
		if (nbPalette > 0) {
			Histo hGrpPal = ImageTools.computeHistogram(mosaicImg, new Histo());
			pceImgae = getBestPalette(imgDest, ImageTools.computeHistogram(imgDest, new Histo()), hGrpPal.hcl);
		}
		return pceImgae;
	}

	/**
	 * Builds one palette per tile group plus the redrawn image; each groupTules entry is one
	 * group, whose pixels are tile coordinates.
	 */
	private BufferedImage getBestPalette(BufferedImage img, Histo himg, List<HistoColor> groupTules) {
		PaletteList pl = new PaletteList(colorMap);
		List<List<Point>> tulePal = new ArrayList<>();
		BufferedImage pceimage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);

		// One 8x8 copy per full tile, indexed [row][column], filled as each group's tiles are
		// scanned.
		BufferedImage tules[][] = new BufferedImage[img.getHeight() >> 3][img.getWidth() >> 3];
		for (int j = 0; j < tules.length; j++) {
			for (int i = 0; i < tules[j].length; i++) {
				tules[j][i] = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			}
		}
		// Maps "y:x" of a tile to the histogram of its copy. It is recomputed after each pixel
		// copy, so the entry left after the 64th pixel covers the whole tile.
		HashMap<String, List<HistoColor>> hmPalTule = new HashMap<>();
		for (int nbGroup = 0; nbGroup < groupTules.size(); nbGroup++) {
			tulePal.add(new ArrayList<Point>());
			HistoColor hc = groupTules.get(nbGroup);
			// Per-group map from ARGB value to a HistoColor. Each entry holds the colour's
			// first-seen index, all its image pixel positions and the t, s, l values set by
			// computeRGBToTSL.
			HashMap<Integer, HistoColor> hmPal = new HashMap<>();
			int colorIndex = 0;
			for (int t = 0; t < hc.pixels.size(); t++) {
				Point tuileRef = hc.pixels.get(t);
				for (int tj = 0; tj < 8; tj++) {
					for (int ti = 0; ti < 8; ti++) {
						int ct = img.getRGB(tuileRef.x * 8 + ti, tuileRef.y * 8 + tj);
						HistoColor hcpal = hmPal.get(ct);
						if (hcpal == null) {
							hcpal = new HistoColor();
							hcpal.color = ct;
							hcpal.index = colorIndex++;
							hcpal.pixels.add(new Point(tuileRef.x * 8 + ti, tuileRef.y * 8 + tj));
							ImageTools.computeRGBToTSL(hcpal);
							hmPal.put(ct, hcpal);
						} else {
							hcpal.pixels.add(new Point(tuileRef.x * 8 + ti, tuileRef.y * 8 + tj));
						}
						tules[tuileRef.y][tuileRef.x].setRGB(ti, tj, ct);
						Histo hGrpPal = ImageTools.computeHistogram(tules[tuileRef.y][tuileRef.x], new Histo());
						hmPalTule.put(tuileRef.y + ":" + tuileRef.x, hGrpPal.hcl);
					}
				}
			}
			List<HistoColor> histoPal = new ArrayList<>(hmPal.values());
			// Orders the group's colours by t, then s, then l, ascending; equal triples compare as
			// 0.
			Collections.sort(histoPal, new Comparator<HistoColor>() {
				public int compare(HistoColor ho1, HistoColor ho2) {
					if (ho1.t < ho2.t) {
						return -1;
					} else if (ho1.t == ho2.t) {
						if (ho1.s < ho2.s) {
							return -1;
						}
						if (ho1.s == ho2.s) {
							if (ho1.l < ho2.l)
								return -1;
							else if (ho1.l == ho2.l)
								return 0;
						}
					}
					return 1;
				}
			});
			List<HistoColor> histoPalReduced = null;
			// The most displayed colour of the earlier "PCE Color" process is locked during
			// reduction, and it takes slot 0 of every group's palette.
			List<Color> colorsLocked = new ArrayList<>();
			ImageProcess ip = findPreviousProcessNamed("PCE Color");
			Color cmd = (Color) ip.getParam("i_color_most_displayed");
			colorsLocked.add(cmd);
			// Only more than 15 colours are reduced, to 15, with the locked colour kept. Slots 1
			// onwards then hold palpce in order.
			if (histoPal.size() > 15)
				histoPalReduced = ImageTools.reduceNumberOfColorFromPalette(histoPal, 15, colorsLocked);
			else
				histoPalReduced = histoPal;
			Color palpce[] = ImageTools.getPalette(histoPalReduced);
			PCEColor pc = new PCEColor(colorMap);
			pc.setColor(cmd);

			pl.setColorFromPalette(nbGroup, 0, pc);
			for (int ci = 0; ci < palpce.length; ci++) {
				PCEColor pcc = new PCEColor(colorMap);
				pcc.setColor(palpce[ci]);
				pl.setColorFromPalette(nbGroup, ci + 1, pcc);
			}

			List<Point> tuleList = tulePal.get(nbGroup);
			for (int t = 0; t < hc.pixels.size(); t++) {
				Point tuileRef = hc.pixels.get(t);
				BufferedImage imgTule = tules[tuileRef.y][tuileRef.x];
				tuleList.add(new Point(tuileRef.x, tuileRef.y));
				BufferedImage imgPCETule = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				Color imgArrayRGB[][] = ImageTools.getRGBArray(imgTule, hmPalTule.get(tuileRef.y + ":" + tuileRef.x));
				// Without dithering, each pixel of the tile becomes its nearest colour in palpce.
				boolean dit = (boolean) getParam(FILTER_DITHERING);
				if (!dit) {
					imgPCETule = getNearRGBArray(imgArrayRGB, palpce, imgPCETule);
				}
				// The converted tile is drawn at its pixel position in the TYPE_INT_RGB result.
				Graphics g = pceimage.createGraphics();
				g.drawImage(imgPCETule, tuileRef.x * 8, tuileRef.y * 8, null);
				g.dispose();
			}
		}
		// Published after all groups; palette number nbGroup matches the group numbers Compute
		// gave the mapper.
		setParam(PCE_PALETTES, pl);
		return pceimage;
	}
	
	/**
	 * Writes the nearest palette colour of each source pixel to dest at (x, y) and returns dest.
	 * The source must have at least one row, as row 0 sets the width.
	 */
	private BufferedImage getNearRGBArray(Color imgSrc[][], Color[] pal, BufferedImage dest){
		Color result[][] = new Color[imgSrc.length][imgSrc[0].length];
		for(int y = 0; y < imgSrc.length; y++){
			for(int x = 0; x < imgSrc[y].length; x++){
				result[y][x] = getBestColor(imgSrc[y][x], pal);
				dest.setRGB(x, y, result[y][x].getRGB());
			}
		}
		return dest;		
	}
	
	/**
	 * Linear search for the smallest colorDistance. Ties keep the earlier palette entry; an empty
	 * palette, or all distances of 10000000 or more, give null.
	 */
	private Color getBestColor(Color colOrign, Color[] pal){
		Color colMatch = null;
		double dist = 10000000.0;
		
		for(int i = 0; i < pal.length; i++)
		{
			Color colPal = pal[i];
			double d = ImageTools.colorDistance(colPal, colOrign);
			if (d < dist)
			{
				dist = d;
				colMatch = colPal;
			}
		}
		return colMatch;
		
	}

	/**
	 * Picks, for each 8x8 tile, the colour that occurs most often. As in the other filters, a
	 * partial tile at the right or bottom edge is skipped, as the mosaic drops it.
	 */
	private Color[][] maxColorFilter(BufferedImage isrc) {
		Color[][] colorMatrix = new Color[isrc.getHeight() >> 3][isrc.getWidth() >> 3];
		// countmax is reset for each tile but colormax is not; the first pixel of a tile still
		// replaces colormax, because countmax is then 0.
		int countmax = 0;
		int colormax = 0;
		for (int j = 0; j + 8 <= isrc.getHeight(); j += 8) {
			for (int i = 0; i + 8 <= isrc.getWidth(); i += 8) {
				HashMap<Integer, Integer> hmavg = new HashMap<Integer, Integer>();
				countmax = 0;
				for (int y = 0; y < 8; y++) {
					for (int x = 0; x < 8; x++) {
						int col = isrc.getRGB(x + i, y + j);
						Integer count = hmavg.get(col);
						if (count == null)
						{
							hmavg.put(col, 1);
							if (countmax < 1)
							{
								colormax = col;
								countmax = 1;
							}
						}
						else
						{
							hmavg.put(col, ++count);
							// Strict comparison: on a tie the colour that reached the count first
							// wins. For example, with 32 red and 32 blue pixels where red reaches
							// 32 first, red is kept.
							if (count > countmax)
							{
								colormax = col;
								countmax = count;
							}
						}
					}
				}
				// new Color(int) ignores alpha, so the tile colour is opaque.
				colorMatrix[j >> 3][i >> 3] = new Color(colormax);
			}
		}
		return colorMatrix;

	}

	/**
	 * Weights each distinct colour by its pixel count and divides each channel sum by 64, the
	 * pixels in a tile. For example, 32 pixels of 0xFF0000 and 32 of 0x0000FF give (127, 0, 127);
	 * alpha is ignored.
	 */
	private Color[][] averageFilter(BufferedImage isrc) {
		Color[][] colorMatrix = new Color[isrc.getHeight() >> 3][isrc.getWidth() >> 3];
		for (int j = 0; j + 8 <= isrc.getHeight(); j += 8) {
			for (int i = 0; i + 8 <= isrc.getWidth(); i += 8) {
				HashMap<Integer, Integer> hmavg = new HashMap<Integer, Integer>();
				for (int y = 0; y < 8; y++) {
					for (int x = 0; x < 8; x++) {
						int col = isrc.getRGB(x + i, y + j);
						Integer count = hmavg.get(col);
						if (count == null)
						{
							hmavg.put(col, 1);
						}
						else
						{
							hmavg.put(col, ++count);
						}
					}
				}
				int cr = 0;
				int cg = 0;
				int cb = 0;
				
				for(Integer key : hmavg.keySet())
				{
					int occur = hmavg.get(key);
					cr += ((key >> 16) & 0xFF) * occur;
					cg += ((key >> 8) & 0xFF) * occur;
					cb += (key & 0xFF) * occur;
				}
				cr = cr / 64;
				cg = cg / 64;
				cb = cb / 64;
				colorMatrix[j >> 3][i >> 3] = new Color(cr, cg, cb);
			}
		}
		return colorMatrix;		
	}

	/**
	 * Returns the histogram colour with the highest sum of inverse distances to all other listed
	 * colours, i.e. the most central one; red when the list is empty.
	 */
	public static Color getMainColor(List<HistoColor> hList) {
		colorTable = new HashMap<String, Color>();

		for (int i = 0; i < hList.size(); i++) {
			HistoColor hc = hList.get(i);

			int r = (hc.color >> 16) & 0xFF;
			int g = (hc.color >> 8) & 0xFF;
			int b = hc.color & 0xFF;
			colorTable.put("color" + i, new Color(r, g, b));
		}
		HashMap<String, Double> colorResult = new HashMap<String, Double>();

		int r = 0;
		int g = 0;
		int b = 0;

		// Each colour ho adds 1/distance to the score of every table entry, so an entry's score
		// sums over all other colours. With distances AB=1, BC=1 and AC=2, the scores are A 1.5, B
		// 2, C 1.5, so B wins. A single colour scores 0, which still beats -1.
		for (int i = 0; i < hList.size(); i++) {
			HistoColor ho = hList.get(i);

			r = (ho.color >> 16) & 0xFF;
			g = (ho.color >> 8) & 0xFF;
			b = ho.color & 0xFF;
			for (String mapKey : colorTable.keySet()) {
				Color ct = colorTable.get(mapKey);
				double dist = ImageTools.colorDistance(new Color(r, g, b), ct);
				// A colour compared with itself gives distance 0; it counts as infinitely far, so it
				// adds nothing to its own score.
				if (dist == 0)
					dist = Double.POSITIVE_INFINITY;
				Double cr = colorResult.get(mapKey);
				if (cr == null) {
					colorResult.put(mapKey, 1.0 / dist);
				} else {
					cr += 1.0 / dist;
					colorResult.put(mapKey, cr);
				}
			}
		}
		double hueMax = -1.0;
		// Red is returned only when no score exists, i.e. an empty list.
		Color colorR = new Color(0xff0000);

		for (String mapKey : colorResult.keySet()) {
			Double cr = colorResult.get(mapKey);
			if (cr > hueMax) {
				hueMax = cr;
				colorR = colorTable.get(mapKey);
			}
		}
		return colorR;
	}

	/**
	 * Copies each full tile into its own 8x8 image so the histogram covers only that tile, takes
	 * getMainColor of it, and stores an opaque copy of the result.
	 */
	private Color[][] mainColorFilter(BufferedImage isrc) {

		Color[][] colorMatrix = new Color[isrc.getHeight() >> 3][isrc.getWidth() >> 3];

		for (int j = 0; j + 8 <= isrc.getHeight(); j += 8) {
			for (int i = 0; i + 8 <= isrc.getWidth(); i += 8) {
				BufferedImage btule = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < 8; y++) {
					for (int x = 0; x < 8; x++) {
						int col = isrc.getRGB(x + i, y + j);
						btule.setRGB(x, y, col);
					}
				}
				Histo htule = ImageTools.computeHistogram(btule, new Histo());
				Color mcol = getMainColor(htule.hcl);
				colorMatrix[j >> 3][i >> 3] = new Color(mcol.getRed(), mcol.getGreen(), mcol.getBlue());
			}
		}
		return colorMatrix;
	}

}
