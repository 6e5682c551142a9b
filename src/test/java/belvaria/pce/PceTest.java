/*
 * Checks the PCE data classes on small hand-made values, with no GUI. Tile is read back as its raw
 * bytes, TileList as tile addresses, BAT as its words and PaletteList as colour indexes. Each test
 * pins down one packing rule that the exported files rely on.
 */
package belvaria.pce;

import static org.junit.Assert.*;

import belvaria.image.histo.RGBMapper;

import java.awt.Dimension;

import org.junit.Test;

/**
 * The PCE formats: tile bitplanes, tile addresses, BAT words and palette indexes.
 */
public class PceTest {

    @Test
    public void setColorWritesTheFourBitplanes() {
        Tile t = new Tile();
        t.setColor(0, 0, 0xB);
        t.setColor(7, 3, 0x6);
        // The assertions expect this layout: rows 0..7 of planes 0 and 1 take bytes 0..15, two
        // bytes a row, planes 2 and 3 take bytes 16..31 the same way, and pixel x is bit 7 − x.
        byte[] b = t.getTule();
        // colour 11 = planes 0, 1 and 3 at pixel 0 (bit 7) of row 0
        assertEquals((byte) 0x80, b[0]);
        assertEquals((byte) 0x80, b[1]);
        assertEquals(0, b[16]);
        assertEquals((byte) 0x80, b[17]);
        // colour 6 = planes 1 and 2 at pixel 7 (bit 0) of row 3
        assertEquals(0, b[6]);
        assertEquals(1, b[7]);
        assertEquals(1, b[22]);
        assertEquals(0, b[23]);
        // b is read again after this call, so the test also expects getTule to give the tile's own
        // array rather than a copy.
        t.setColor(0, 0, 0);
        assertEquals(0, b[0] | b[1] | b[17]);
    }

    @Test
    public void removingATileMovesTheFollowingOnesDown() {
        // Tiles are 16 words apart from 0x2000, so a, b and c get 0x2000, 0x2010 and 0x2020 before
        // the removal.
        TileList tl = new TileList(null, 0x2000);
        Tile a = new Tile(), b = new Tile(), c = new Tile();
        tl.addTile(a);
        tl.addTile(b);
        tl.addTile(c);
        assertSame(b, tl.removeTile(b));
        assertEquals(0x2000, a.getAddr());
        assertEquals(0x2010, c.getAddr());
        assertEquals(2, tl.getNumberOfTiles());
        // Two tiles of 32 bytes each.
        assertEquals(64, tl.getTiles().length);
        assertSame(c, tl.getTile(0x2010));
        Tile d = new Tile();
        tl.addTile(d);
        assertEquals(0x2020, d.getAddr());
        assertSame(c, tl.getTile(0x2010));
        assertSame(d, tl.getTile(0x2020));
    }

    @Test
    public void batWordsAndTheCroppedBat() {
        BAT bat = new BAT(null, 32, 32);
        Tile t = new Tile(0x2340);
        // A word is palette << 12 | address >> 4: palette 3 and 0x2340 give 0x3234, and palette 1
        // and 0x2010 give 0x1201.
        bat.setTile(1, 0, t, 3);
        bat.setTile(0, 1, new Tile(0x2010), 1);
        // Column 33 is expected at index 33, which is row 1 column 1, so x wraps at the width of
        // 32.
        bat.setTile(33, 1, t, 2);
        short[] all = bat.getBAT();
        assertEquals(0x3234, all[1]);
        assertEquals(0x1201, all[32]);
        assertEquals(0x2234, all[33]);
        assertEquals(0, all[2]);
        // The 2x2 crop takes indexes 0, 1, 32 and 33 of the full BAT, in that order.
        short[] crop = bat.getBAT(new Dimension(2, 2));
        assertArrayEquals(new short[]{0, 0x3234, 0x1201, 0x2234}, crop);
    }

    @Test
    public void indexColorFindsTheFirstMatchOfThePalette() {
        RGBMapper mapper = new RGBMapper();
        PaletteList pl = new PaletteList(mapper);
        PCEColor red = new PCEColor(mapper);
        red.setPCEColor(7, 0, 0);
        PCEColor grey = new PCEColor(mapper);
        grey.setPCEColor(3, 3, 3);
        pl.setColorFromPalette(2, 0, grey);
        pl.setColorFromPalette(2, 5, red);
        // red is stored twice, and the lookup must return the lower index, 5.
        pl.setColorFromPalette(2, 9, red);
        assertEquals(5, pl.getIndexColor(2, red));
        // colour 0 is shared by every palette
        assertEquals(0, pl.getIndexColor(7, grey));
        // Palette 3 holds no red, which gives -1.
        assertEquals(-1, pl.getIndexColor(3, red));
    }
}
