package belvaria.file;

import belvaria.pce.BAT;
import belvaria.pce.PaletteList;
import belvaria.pce.TileList;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessPCEPalette;
import belvaria.plugins.ImageProcessPCERender;

import java.awt.Dimension;

/**
 * export into an asm file a tileset with a palette
 */
public class AsmPCEFileExport extends ModelTextFileExport {

	/** used palettes, 16 PCE colour words each **/
	protected int[] palettes;
	/** tiles, 32 bytes each in the PCE bitplane format **/
	protected int[] tiles;
	/** BAT words, as the binary export writes them **/
	protected int[] bat;
	/** width of that BAT in tiles **/
	protected int batWidth;
	/** VRAM address of the first tile **/
	protected int tilesAddr;

	/**
	 * The output file becomes fname plus ".asm". The palettes, tiles and BAT are read from the
	 * render step that follows ipHead.
	 */
	public AsmPCEFileExport(ImageProcess ipHead,String fname) {
		super(fname);
		setCommentFirstString(";");
		setTabString("\t");
		setEndLineString("\n");

		ImageProcess ipr = ipHead.findNextProcessNamed(ImageProcessPCERender.PROCESS_NAME);
		ImageProcess ipp = ipr.findPreviousProcessNamed(ImageProcessPCEPalette.PROCESS_NAME);
		// Only the palettes the palette step reports as used, as in the binary export.
		PaletteList pl = (PaletteList) ipr.getParam(ImageProcessPCERender.PCE_PALETTES);
		short[] palBin = pl.getPCEPalettes((Integer) ipp.getParam("i_nColor"));
		palettes = new int[palBin.length];
		for (int i = 0; i < palBin.length; i++) {
			palettes[i] = palBin[i] & 0xffff;
		}
		byte[] tilesBin = ((TileList) ipr.getParam(ImageProcessPCERender.PCE_TILES)).getTiles();
		tiles = new int[tilesBin.length];
		for (int i = 0; i < tilesBin.length; i++) {
			tiles[i] = tilesBin[i] & 0xff;
		}
		tilesAddr = (Integer) ipr.getParam(ImageProcessPCERender.IMAGE_ADDR);
		// The same BAT as the binary export: cropped to the export size when optimized.
		BAT b = (BAT) ipr.getParam(ImageProcessPCERender.PCE_BAT);
		short[] batBin = b.getBAT();
		batWidth = b.getWidth();
		if ((Boolean) ipr.getParam(ImageProcessPCERender.OPTIMIZE_BAT)) {
			Dimension dimBAT = (Dimension) ipr.getParam(ImageProcessPCERender.BAT_EXPORT_SIZE);
			batBin = b.getBAT(dimBAT);
			batWidth = dimBAT.width;
		}
		bat = new int[batBin.length];
		for (int i = 0; i < batBin.length; i++) {
			bat[i] = batBin[i] & 0xffff;
		}

		code = getEndLineString();
		code += dataBlock("palettes", ".dw", palettes, 4, 16);
		code += dataBlock("tiles", ".db", tiles, 2, 16);
		code += dataBlock("bat", ".dw", bat, 4, batWidth);
	}

	@Override
	public String getCodeString() {
		String codeStr = getHeaderString();
		// The title has no line break after it, so the code text follows on the same line.
		codeStr += getCommentFirstString() + "ASM File for PC-Engine";
		codeStr += code;
		return codeStr;
	}

}
