/*
 * Drives the PCE palette tab, step 3, on a 48x40 image, which is 6x5 tiles, and reads the results
 * from step 3 and from the render step, 4. The palette count slider and the grouping combo box
 * must change the palettes the BAT uses and the mosaic image. A right press in the viewer shows
 * the group of tiles that share the pressed tile's palette. The palette file written by Save must
 * match the _PAL.bin of Export and be read back by Load.
 */
package belvaria.plugins.gui;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;
import belvaria.image.PalettesTilesPCEMapper;
import belvaria.pce.BAT;
import belvaria.pce.PaletteList;
import belvaria.pce.TileList;
import belvaria.plugins.ImageProcess;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * PCE palette tab: palette count, grouping, tile groups, and the palette files.
 */
public class PaletteTabTest extends ProgramTest {


    @Before
    public void start() throws Exception {
        load(w, image(tmp.getRoot(), "pic.png", 48, 40, 4));
    }

    /**
     * Looked up anew on each call from step 3's GUI.
     */
    private static Object slider() throws Exception {
        return field(step(3).getGUI(), "pSlider");
    }

    /**
     * Sets the count, then ends the drag with release, as when a user lets go of the slider.
     */
    private static void palettes(int n) throws Exception {
        JSlider count = field(slider(), "jSlider1");
        onEdt(() -> count.setValue(n));
        release(count);
    }

    /**
     * The PCE words of the i_nColor palettes now in use.
     */
    private static short[] used() {
        PaletteList pl = (PaletteList) step(3).getParam("i_pce_palette");
        return pl.getPCEPalettes((Integer) step(3).getParam("i_nColor"));
    }

    private static void button(String name, File answer) throws Exception {
        JButton b = field(slider(), name);
        answerFileChooser(() -> b.doClick(), answer);
    }

    @Test
    public void paletteCountAndGroupingChangeThePalettes() throws Exception {
        palettes(2);
        BAT bat = (BAT) step(4).getParam("i_pce_bat");
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 6; x++) {
                // With two palettes, every tile of the 6x5 BAT must use palette 0 or 1.
                assertTrue(bat.getPaletteTile(x, y) < 2);
            }
        }
        palettes(16);
        BufferedImage average = (BufferedImage) step(3).getParam("i_mosaic_image");
        JComboBox<?> grouping = field(slider(), "jComboBox1");
        onEdt(() -> grouping.setSelectedIndex(1));
        assertEquals(1, step(3).getParam("i_compute_type"));
        BufferedImage maximum = (BufferedImage) step(3).getParam("i_mosaic_image");
        // Grouping 1 sets i_compute_type to 1 and rebuilds the mosaic, whose first pixel then
        // differs from the one made with grouping 0.
        assertNotEquals(average.getRGB(0, 0), maximum.getRGB(0, 0));
    }

    @Test
    public void rightDragHighlightsTheTileGroup() throws Exception {
        ImageViewer iv = step(3).getGUI().getImageViewer();
        // A right press at (20, 12) is on tile (2, 1).
        onEdt(() -> iv.dispatchEvent(new MouseEvent(iv, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON3_DOWN_MASK, 20, 12, 1, false, MouseEvent.BUTTON3)));
        PalettesTilesPCEMapper ptmap = (PalettesTilesPCEMapper) step(3).getParam("i_palettes_tiles_mapper");
        assertEquals(ptmap.getTilesOfSamePalette(new Point(2, 1)), field(iv, "tileGroup"));
        assertEquals(ptmap.getPaletteNumberOfTiles(new Point(2, 1)), (int) field(iv, "PalNum"));
        onEdt(() -> iv.dispatchEvent(new MouseEvent(iv, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, 20, 12, 1, false, MouseEvent.BUTTON3)));
        // Releasing the button clears the highlighted group.
        assertNull(field(iv, "tileGroup"));
    }

    @Test
    public void saveWritesThePalBinAndLoadBringsItBack() throws Exception {
        palettes(3);
        File saved = new File(tmp.getRoot(), "saved.pal");
        // Save and the Export menu must write the same bytes for the 3 palettes.
        button("savePalette", saved);
        File name = new File(tmp.getRoot(), "sample");
        JMenuItem export = field(w, "exportBinPCEMenu");
        answerFileChooser(() -> export.doClick(), name);
        assertArrayEquals(Files.readAllBytes(new File(name.getPath() + "_PAL.bin").toPath()), Files.readAllBytes(saved.toPath()));

        // on the same image the render is unchanged
        short[] bat = ((BAT) step(4).getParam("i_pce_bat")).getBAT();
        // The BAT and tiles are kept to show that loading the palettes just saved from this image
        // leaves the render as it was.
        byte[] tiles = ((TileList) step(4).getParam("i_tiles")).getTiles();
        button("loadPalette", saved);
        assertArrayEquals(bat, ((BAT) step(4).getParam("i_pce_bat")).getBAT());
        assertArrayEquals(tiles, ((TileList) step(4).getParam("i_tiles")).getTiles());

        // on another image the palettes and the render take the loaded colours
        load(w, image(tmp.getRoot(), "other.png", 32, 32, 8));
        short[] before = used();
        button("loadPalette", saved);
        // Only the first 3 palettes of 16 colours come from the file.
        short[] loaded = Arrays.copyOf(used(), 3 * 16);
        assertFalse(Arrays.equals(Arrays.copyOf(before, 48), loaded));
        byte[] pal = Files.readAllBytes(saved.toPath());
        for (int i = 0; i < loaded.length; i++) {
            // Each colour is two bytes, low byte first, with bit 0 of the second byte as bit 8 of
            // the 9-bit PCE word.
            assertEquals((pal[2 * i] & 0xff) | ((pal[2 * i + 1] & 1) << 8), loaded[i]);
        }
        // The render step works on the very PaletteList that the palette step holds.
        assertSame(step(3).getParam("i_pce_palette"), step(4).getParam("i_pce_palettes"));
    }

    @Test
    public void aGradientConvertsAtEveryPaletteCount() throws Exception {
        // a gradient with noise: many colours in each tile group
        BufferedImage grad = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the same noisy image on every run.
        java.util.Random rnd = new java.util.Random(7);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 100; x++) {
                // Red is x·191/99 plus up to 63, so at most 254, green is the same from y, and
                // blue is random. The values stay within 8 bits and each tile group has many
                // colours.
                grad.setRGB(x, y, ((x * 191 / 99 + rnd.nextInt(64)) << 16) | ((y * 191 / 59 + rnd.nextInt(64)) << 8) | rnd.nextInt(256));
            }
        }
        File f = new File(tmp.getRoot(), "grad.png");
        javax.imageio.ImageIO.write(grad, "png", f);
        load(w, f);
        // Every count from 1 to 16 must be applied and still give a render output.
        for (int n = 1; n <= 16; n++) {
            palettes(n);
            assertEquals(n, step(3).getParam("i_nColor"));
            assertNotNull(step(4).getParam("i_output"));
        }
    }
}
