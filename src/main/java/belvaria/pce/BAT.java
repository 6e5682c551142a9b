/*
 * Holds a grid of tile slots stored row-major in one array, each slot a Tile reference plus one of
 * 16 palette numbers. Slots convert to and from 16-bit words whose low 12 bits are the tile
 * address divided by 16 and whose top 4 bits are the palette. importBinBat decodes such words, and
 * getBAT encodes the whole grid or its top-left screen-sized part. The x, y accessors wrap
 * coordinates by masking, which keeps them in range only when width and height are powers of two.
 */
package belvaria.pce;

import java.awt.Dimension;
import java.util.HashMap;

/**
 * Fenêtre virtuelle qui définit un emplacement d'écran et la palette qui lui a
 * été associée
 */
public class BAT {

    /* largeur et hauteur d'un BAT en tuiles, nommées d'après la taille en pixels */
    public static final int BAT_WIDTH_256 = 32;
    public static final int BAT_WIDTH_512 = 64;
    public static final int BAT_WIDTH_1024 = 128;
    public static final int BAT_HEIGHT_256 = 32;
    public static final int BAT_HEIGHT_512 = 64;

    /**
     * Size codes read by getBatSize; any other value gives the 32 by 32 default.
     */
    public static final int BAT_SIZE_256x256 = 0;
    public static final int BAT_SIZE_256x512 = 1;
    public static final int BAT_SIZE_512x256 = 2;
    public static final int BAT_SIZE_512x512 = 3;
    public static final int BAT_SIZE_1024x256 = 4;
    public static final int BAT_SIZE_1024x512 = 5;

    private Dimension batSize = new Dimension();
    private ptrTile[] bat;
    private PaletteList pList;

    /**
     * One slot; a new one holds no tile and palette 0.
     */
    class ptrTile {

        Tile t;
        // palette utilisée par cet emplacement parmi les 16 palettes
        int palnum = 0;
    }

    public static Dimension getBatSize(int batsize) {
        Dimension db = new Dimension(BAT_WIDTH_256, BAT_HEIGHT_256);

        switch (batsize) {
            case BAT_SIZE_256x256:
                db.width = BAT_WIDTH_256;
                db.height = BAT_HEIGHT_256;
                break;
            case BAT_SIZE_256x512:
                db.width = BAT_WIDTH_256;
                db.height = BAT_HEIGHT_512;
                break;
            case BAT_SIZE_512x256:
                db.width = BAT_WIDTH_512;
                db.height = BAT_HEIGHT_256;
                break;
            case BAT_SIZE_512x512:
                db.width = BAT_WIDTH_512;
                db.height = BAT_HEIGHT_512;
                break;
            case BAT_SIZE_1024x256:
                db.width = BAT_WIDTH_1024;
                db.height = BAT_HEIGHT_256;
                break;
            case BAT_SIZE_1024x512:
                db.width = BAT_WIDTH_1024;
                db.height = BAT_HEIGHT_512;
                break;
        }
        return db;
    }

    /**
     * Constructeur d'un paquet d'emplacement pour les tuiles (tile => 8*8)
     *
     * @param palList
     * @param wsize largeur en tuiles
     * @param hsize hauteur en tuiles
     */
    public BAT(PaletteList palList, int wsize, int hsize) {
        batSize = new Dimension(wsize, hsize);
        // Every slot gets its own ptrTile, so the setters and fillBat can write into it without
        // null checks.
        bat = new ptrTile[wsize * hsize];
        for (int i = 0; i < bat.length; i++) {
            bat[i] = new ptrTile();
        }
        pList = palList;
    }

    public void importBinBat(short[] binBat) {
        HashMap<Integer, Integer[]> hmBAT = new HashMap<>();
        for (int i = 0; i < binBat.length; i++) {

            Integer[] posAndPal = new Integer[2];
            posAndPal[0] = i;
            // Word 0x2105 gives palette 2 and address 0x105 << 4 = 0x1050.
            posAndPal[1] = ((binBat[i] >> 12) & 0xf);
            int addr = (binBat[i] & 0xfff) << 4;
            // Each slot gets a fresh Tile carrying only the address, with zeroed pixel data, even
            // when words repeat an address.
            Tile t = new Tile();
            t.setAddr(addr);
            // i is used as the slot index, so binBat must not be longer than width * height.
            setTile(posAndPal[0], t, posAndPal[1]);

            System.out.println("" + posAndPal[0] + ":0x" + String.format("%04x", binBat[i]) + "->" + String.format("%04x", addr) + " 0x" + String.format("%04x", (int) posAndPal[1]));
            hmBAT.put(addr, posAndPal);
        }
    }

    public Tile getTile(int x, int y) {
        // Masking wraps: width 32 maps x = 33 to 1 and x = -1 to 31.
        x &= (batSize.width - 1);
        y &= (batSize.height - 1);
        return bat[(y * batSize.width) + x].t;
    }

    public int getPaletteTile(int x, int y) {
        x &= (batSize.width - 1);
        y &= (batSize.height - 1);
        return bat[(y * batSize.width) + x].palnum;
    }

    public void setTile(int x, int y, Tile t, int pal) {
        x &= (batSize.width - 1);
        y &= (batSize.height - 1);
        bat[(y * batSize.width) + x].t = t;
        bat[(y * batSize.width) + x].palnum = pal;
    }

    /**
     * No wrapping here; index must be below width * height.
     */
    public void setTile(int index, Tile t, int pal) {
        bat[index].t = t;
        bat[index].palnum = pal;
    }

    /**
     * remplit tous les emplacements avec la même tuile et le même numéro de
     * palette ('!' palette et non pas couleur )
     *
     * @param t
     * @param pal
     */
    public void fillBat(Tile t, int pal) {
        for (int i = 0; i < bat.length; i++) {
            // Every slot shares the one Tile instance, so later pixel changes through it show in
            // all slots.
            bat[i].t = t;
            bat[i].palnum = pal;
        }
    }

    public short[] getBAT() {
        short[] pceBat = new short[batSize.width * batSize.height];
        for (int i = 0; i < bat.length; i++) {
            Tile t = bat[i].t;
            if (t == null) {
                pceBat[i] = 0;
            } else {
                int palNum = bat[i].palnum;
                // Inverse of importBinBat: address 0x1050 with palette 2 gives 0x105 | 0x2000 =
                // 0x2105; palettes 8-15 set the sign bit of the short.
                pceBat[i] = (short) ((t.getAddr() >> 4 & 0xfff) | palNum << 12);
            }
        }
        return pceBat;
    }

    /**
     * Retourne un bat de la taille correspondant à l'écran
     *
     * @param dimBAT
     * @return
     */
    public short[] getBAT(Dimension dimBAT) {
        short[] pceBat = new short[dimBAT.width * dimBAT.height];
        int modulo = dimBAT.width;
        int ptrBAT = 0;
        for (int i = 0; i < pceBat.length; i++) {
            // At each row end, skips the BAT columns past the screen width: with a 64-wide BAT and
            // a 32-wide screen, slot 32 is followed by slot 64. dimBAT must fit inside the BAT.
            if (i != 0 && (i % modulo) == 0) {
                ptrBAT += batSize.width - dimBAT.width;
            }
            Tile t = bat[ptrBAT].t;
            if (t == null) {
                pceBat[i] = 0;
            } else {
                int palNum = bat[ptrBAT].palnum;
                pceBat[i] = (short) ((t.getAddr() >> 4 & 0xfff) | palNum << 12);
            }
            ptrBAT++;
        }
        return pceBat;
    }

    public int getWidth() {
        return batSize.width;
    }

    public int getHeight() {
        return batSize.height;
    }
}
