package belvaria.file;

import belvaria.plugins.ImageProcess;

import java.io.IOException;

/**
 * export into three asm files for the MegaDrive the palettes (_PAL), the tiles (_DATA) and the map
 * (_MAP) of the PCE render, at most 4 palettes
 */
public class AsmMDFileExport extends AsmPCEFileExport {

	private static final String[] PARTS = {"PAL", "DATA", "MAP"};
	private String[] codes = new String[PARTS.length];

	public AsmMDFileExport(ImageProcess ipHead, String fname) {
		super(ipHead, fname);

		// PCE colour word 0000000GGGRRRBBB becomes 0000BBB0GGG0RRR0
		int[] mdPalettes = new int[palettes.length];
		for (int i = 0; i < palettes.length; i++) {
			int g = (palettes[i] >> 6) & 7;
			int r = (palettes[i] >> 3) & 7;
			int b = palettes[i] & 7;
			// For example, PCE white 0x1FF (G7 R7 B7) becomes 0xEEE.
			mdPalettes[i] = (b << 9) | (g << 5) | (r << 1);
		}

		// A PCE row is planes 0-1 at bytes y*2 and y*2+1 and planes 2-3 sixteen bytes further;
		// a MegaDrive row is 4 bytes, 4 bits a pixel, the left pixel in the high nibble.
		int[] mdTiles = new int[tiles.length];
		// A tile takes 32 bytes in both formats, so the same offset t starts it in both arrays.
		for (int t = 0; t < tiles.length; t += 32) {
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					int bit = 7 - x;
					int pixel = ((tiles[t + y * 2] >> bit) & 1)
							| (((tiles[t + y * 2 + 1] >> bit) & 1) << 1)
							| (((tiles[t + 16 + y * 2] >> bit) & 1) << 2)
							| (((tiles[t + 17 + y * 2] >> bit) & 1) << 3);
					// Two pixels share a byte, so they are ORed into the zeroed array.
					mdTiles[t + y * 4 + (x >> 1)] |= (x & 1) == 0 ? pixel << 4 : pixel;
				}
			}
		}

		// palette number in bits 13-14, index of the tile in the exported tiles in bits 0-10
		int[] mdMap = new int[bat.length];
		for (int i = 0; i < bat.length; i++) {
			// The low 12 bits hold the tile address shifted right by 4; with tiles at 0x2000, the
			// value 0x201 gives index 1.
			int index = (bat[i] & 0xfff) - (tilesAddr >> 4);
			if (index < 0) {
				// a cell without tile
				index = 0;
			}
			// Only two palette bits are kept, which limits the export to 4 palettes.
			mdMap[i] = (((bat[i] >> 12) & 3) << 13) | (index & 0x7ff);
		}

		codes[0] = getEndLineString() + dataBlock("palettes", "dc.w", mdPalettes, 4, 16);
		codes[1] = getEndLineString() + dataBlock("tiles", "dc.b", mdTiles, 2, 16);
		codes[2] = getEndLineString() + dataBlock("map", "dc.w", mdMap, 4, batWidth);
	}

	@Override
	public String getCodeString() {
		return getHeaderString() + getCommentFirstString() + "ASM File for MegaDrive" + code;
	}

	/**
	 * Writes name_PAL.asm, name_DATA.asm and name_MAP.asm.
	 */
	@Override
	public void save() throws IOException {
		String name = getFileName();
		for (int i = 0; i < PARTS.length; i++) {
			setFileName(name + "_" + PARTS[i]);
			// super.save writes the field code, so each part is put there in turn.
			code = codes[i];
			super.save();
		}
		// The base name is restored so that later calls see it without a suffix.
		setFileName(name);
	}
}
