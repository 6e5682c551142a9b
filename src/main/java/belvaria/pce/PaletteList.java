package belvaria.pce;

import belvaria.image.histo.RGBMapper;

/**
 * une palette contient 16 couleurs (la 0 étant l'index de la couleur
 * transparente)
 */
public class PaletteList {

    public static final int NUM_PALETTE_MAX = 16;
    public static final int NUM_COLOR_MAX = 16;
    /**
     * Indexed [palette][colour], 16 x 16 = 256 entries.
     */
    PCEColor[][] palList = new PCEColor[NUM_PALETTE_MAX][NUM_COLOR_MAX];
    private RGBMapper colorMap;

    public PaletteList(RGBMapper mapper) {
        colorMap = mapper;
        for (int i = 0; i < NUM_PALETTE_MAX; i++) {
            for (int j = 0; j < NUM_COLOR_MAX; j++) {
                // Every slot starts with its own black colour, except colour 0, which is one
                // shared object in all palettes.
                setColorFromPalette(i, j, new PCEColor(colorMap));
            }
        }

    }

    public RGBMapper getRGBMapper() {
        return colorMap;
    }

    public void setRGBMapper(RGBMapper colorMap) {
        this.colorMap = colorMap;
        // Sets the new mapper on every stored colour; the shared colour 0 is updated many times.
        for (int i = 0; i < NUM_PALETTE_MAX; i++) {
            for (int j = 0; j < NUM_COLOR_MAX; j++) {
                PCEColor pc = getColorFromPalette(i, j);
                // Without this, colours would keep converting with the old mapper.
                pc.setRGBMapper(this.colorMap);
            }
        }
    }

    public PCEColor[] getPalette(int numPal) {
        return palList[numPal];
    }

    /**
     * @param numPal numéro de palette (0-15)
     * @param numCol numéro de couleur (0-15)
     * @return la couleur à cet emplacement
     */
    public PCEColor getColorFromPalette(int numPal, int numCol) {
        return palList[numPal][numCol];
    }

    /**
     * @param numPal numéro de palette (0-15)
     * @param numCol numéro de couleur (0-15), la couleur 0 est partagée par
     * toutes les palettes
     * @param c la couleur à fixer à l'emplacement
     */
    public void setColorFromPalette(int numPal, int numCol, PCEColor c) {
        // Colour 0 is the transparent colour and is stored as the same object in every palette, so
        // setting it on any palette sets it on all.
        if (numCol == 0) {
            for (int i = 0; i < NUM_PALETTE_MAX; i++) {
                palList[i][numCol] = c;
            }
        }
        palList[numPal][numCol] = c;
    }

    public short[] getPCEPalette(int numPal) {
        short[] pal = new short[NUM_COLOR_MAX];
        for (int i = 0; i < NUM_COLOR_MAX; i++) {
            PCEColor pc = palList[numPal][i];
            if (pc != null) {
                pal[i] = pc.getPCEShort();
            } else {
                // An empty slot writes 0.
                pal[i] = 0;
            }

        }
        return pal;
    }

    /**
     * retourne le nombre de palette max
     *
     * @return
     */
    public int getNumberOfPalette() {
        return this.palList.length;
    }

    /**
     * retourne toute les palettes foutues en enfilades (max, 16 palettes de 16
     * couleur)
     *
     * @return
     */
    public short[] getAllPCEPalette() {
        // Palette n occupies entries n*16 to n*16+15.
        short[] pal = new short[NUM_PALETTE_MAX * NUM_COLOR_MAX];

        int count = 0;
        for (int i = 0; i < NUM_PALETTE_MAX; i++) {
            short[] pn = getPCEPalette(i);
            for (int j = 0; j < pn.length; j++) {
                pal[count++] = pn[j];
            }
        }
        return pal;
    }

    /**
     * Reads palettes of little-endian PCE colour words, 16 a palette from palette 0, as the
     * PAL.bin export writes them.
     */
    public void importBinPalette(byte[] palRAW) {
        int indexPal = 0;
        // Each colour is a little-endian 16-bit word of which only 9 bits are kept, 3 bits per
        // channel.
        for (int i = 0; i < palRAW.length; i += 2) {
            // Only bit 0 of the high byte is kept, as bit 8 of the colour.
            int palDef = (palRAW[i + 1] & 0x01) << 8;
            palDef |= (palRAW[i] & 0xff);
            // Every 32 bytes, which is 16 colours, moves to the next palette; byte 32 starts
            // palette 1.
            if (i!=0 && i%32==0) indexPal++;
            PCEColor pc = new PCEColor(colorMap);
            // Bits 3-5 give r, 6-8 give g, 0-2 give b: 0x1FF gives 7, 7, 7.
            int r = (palDef>>3)&0x07;
            int g = (palDef>>6)&0x07;
            int b = palDef&0x07;
            pc.setPCEColor(r, g, b);
            // (i % 32) >> 1 is the colour slot within the current palette, 0 to 15.
            setColorFromPalette(indexPal, (i%32)>>1, pc);
        }
    }

    public int getIndexColor(int palNum, PCEColor pc) {
        for (int i = 0; i < NUM_COLOR_MAX; i++) {
            // Returns the first matching index, which may be 0 (the shared colour); -1 means no
            // match.
            if (pc.equals(palList[palNum][i])) {
                return i;
            }
        }
        return -1;
    }

    public short[] getPCEPalettes(int usedRanges) {
        // Only the first usedRanges palettes are output, which must be at most 16.
        short[] pal = new short[NUM_COLOR_MAX * usedRanges];
        int count = 0;
        for (int i = 0; i < usedRanges; i++) {
            short[] pn = getPCEPalette(i);
            for (int j = 0; j < pn.length; j++) {
                pal[count++] = pn[j];
            }
        }
        return pal;
    }

}
