/*
 * Drives the PCE Render tab, step 4, through its rCtrl panel and its expOpt options on a 48x16
 * image, which is 6x2 tiles. The BAT is checked in i_pce_bat and the tiles in i_tiles. The
 * fixture's four identical tiles let the optimization be counted, and the other tiles get colours
 * from their own pixel positions, so none of them match.
 */
package belvaria.plugins.gui;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;
import belvaria.pce.BAT;
import belvaria.pce.Tile;
import belvaria.pce.TileList;
import belvaria.plugins.ImageProcess;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * PCE Render tab: BAT size, image address, empty tile, position, centre and optimizations.
 */
public class RenderTabTest extends ProgramTest {

    private ImageProcess render;
    private Object control;

    /** 48x16 pixels: tiles 0, 2, 3 and 5 of the top row are the same red and white pattern. */
    @Before
    public void loadImage() throws Exception {
        BufferedImage bi = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 48; x++) {
                int tile = x / 8 + 6 * (y / 8);
                boolean same = tile == 0 || tile == 2 || tile == 3 || tile == 5;
                // Outside the pattern, red is 5·x and green 15·y, so no two of those tiles share
                // their pixels.
                int c = same ? ((x + y) % 2 == 0 ? 0xff0000 : 0xffffff) : (x * 5 << 16) | (y * 15 << 8) | 0x40;
                bi.setRGB(x, y, c);
            }
        }
        File f = new File(tmp.getRoot(), "tiles.png");
        ImageIO.write(bi, "png", f);
        load(w, f);
        render = step(4);
        control = field(render.getGUI(), "rCtrl");
    }

    private BAT bat() {
        return (BAT) render.getParam("i_pce_bat");
    }

    private TileList tiles() {
        return (TileList) render.getParam("i_tiles");
    }

    private void type(String fieldName, String text) throws Exception {
        JTextField f = field(control, fieldName);
        onEdt(() -> {
            f.setText(text);
            // a key event goes to the focus owner, so it is handed to the field's listeners
            KeyEvent released = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0');
            for (java.awt.event.KeyListener l : f.getKeyListeners()) {
                l.keyReleased(released);
            }
        });
    }

    @Test
    public void batSizeAndImageAddress() throws Exception {
        JComboBox<?> size = field(control, "batSize");
        // Index 3 of the size list is 64x64.
        onEdt(() -> size.setSelectedIndex(3));
        assertEquals(64, bat().getWidth());
        assertEquals(64, bat().getHeight());

        JTextField addr = field(control, "dataAddr");
        onEdt(() -> {
            addr.setText("0x3005");
            addr.postActionEvent();
        });
        // 0x3005 is stored as 0x3000 and the field is rewritten to match. The tiles then start at
        // that address.
        assertEquals(0x3000, render.getParam("i_image_addr"));
        assertEquals("0x3000", addr.getText());
        assertEquals(0x3000, tiles().getLowerAddr());
        onEdt(() -> {
            addr.setText("0x9008");
            addr.postActionEvent();
        });
        // 0x9008 ends up as 0x1000.
        assertEquals(0x1000, render.getParam("i_image_addr"));
    }

    @Test
    public void emptyTileFillsTheBatOutsideTheImage() throws Exception {
        int count = tiles().getNumberOfTiles();
        // By default, cells outside the image, such as (31, 31), point at a tile at 0x2000.
        assertEquals(0x2000, bat().getTile(31, 31).getAddr());
        AbstractButton empty = field(control, "emptyTileOption");
        onEdt(() -> empty.doClick());
        // Clicking the option drops that tile and leaves such cells with no tile.
        assertEquals(count - 1, tiles().getNumberOfTiles());
        assertNull(bat().getTile(31, 31));
    }

    @Test
    public void positionAndCentreMoveTheImageInTheBat() throws Exception {
        // Cloned so that the comparisons below use the bytes of the first tile as they are now.
        byte[] first = bat().getTile(0, 0).getTule().clone();
        type("xpos", "2");
        type("ypos", "1");
        // At position (2, 1), the first tile of the image sits in BAT cell (2, 1).
        assertArrayEquals(first, bat().getTile(2, 1).getTule());
        AbstractButton centre = field(control, "jButton1");
        onEdt(() -> centre.doClick());
        // 6x2 tiles in a 32x32 BAT
        assertEquals(13, render.getParam("i_pos_x"));
        assertEquals(15, render.getParam("i_pos_y"));
        // (32 − 6) / 2 = 13 and (32 − 2) / 2 = 15.
        assertArrayEquals(first, bat().getTile(13, 15).getTule());
    }

    @Test
    public void optimizeDataKeepsOneOfTheSimilarTiles() throws Exception {
        int count = tiles().getNumberOfTiles();
        AbstractButton optimize = field(field(render.getGUI(), "expOpt"), "optimizeDATA");
        assertTrue(optimize.isEnabled());
        onEdt(() -> optimize.doClick());
        // Tiles 2, 3 and 5 merge into tile 0, which makes three fewer tiles. Their cells point at
        // the same Tile and hold the same BAT word.
        assertEquals(count - 3, tiles().getNumberOfTiles());
        Tile kept = bat().getTile(0, 0);
        for (int x : new int[]{2, 3, 5}) {
            assertSame(kept, bat().getTile(x, 0));
        }
        short[] words = bat().getBAT();
        assertEquals(words[0], words[2]);
        assertEquals(words[0], words[5]);
        // Tiles 1 and 4 must stay separate.
        assertTrue(Arrays.asList(1, 4).stream().allMatch(x -> bat().getTile(x, 0) != kept));
    }
}
