/*
 * Drives the Quantizer tab, step 2, through its qBoard controls on a 48x40 image. The colour count
 * slider and the dithering modes (0 none, 1 dithering, 2 dithering with mask) are checked on the
 * output and on i_dithering_computed. The mask painted with the pencil is checked pixel by pixel,
 * then saved next to the picture as pic.mask, reloaded and erased.
 */
package belvaria.plugins.gui;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;
import belvaria.ImageTools;
import belvaria.image.histo.Histo;
import belvaria.plugins.ImageProcess;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * Quantizer tab: colour count, dithering, dithering under a painted mask, and the mask file.
 */
public class QuantizerTabTest extends ProgramTest {

    private File picture;
    private ImageProcess quantizer;
    private Object board;

    @Before
    public void loadImage() throws Exception {
        picture = image(tmp.getRoot(), "pic.png", 48, 40, 4);
        open();
    }

    /**
     * Used again in the mask test to load the same picture anew, which must bring back the saved
     * mask. The step and its board are looked up again after the load.
     */
    private void open() throws Exception {
        load(w, picture);
        quantizer = step(2);
        board = field(quantizer.getGUI(), "qBoard");
    }

    private BufferedImage output() {
        return (BufferedImage) quantizer.getParam("i_output");
    }

    /**
     * Number of distinct colours, taken from the histogram of the image.
     */
    private static int colors(BufferedImage img) {
        return ImageTools.computeHistogram(img, new Histo()).getColorSize();
    }

    /**
     * Sets the count, then releases the slider as the end of a drag.
     */
    private void lowerColors(int n) throws Exception {
        JSlider count = field(board, "NumberOfColorSlider");
        onEdt(() -> count.setValue(n));
        release(count);
    }

    private void mode(int index) throws Exception {
        JComboBox<?> modes = field(board, "ditheringOptions");
        onEdt(() -> modes.setSelectedIndex(index));
    }

    private void click(String button) throws Exception {
        AbstractButton b = field(board, button);
        onEdt(() -> b.doClick());
    }

    /** Dithering with mask and Show mask on the Quantizer tab, once the viewer has made the mask. */
    private ImageViewer showMask() throws Exception {
        javax.swing.JTabbedPane tabs = field(w, "tabbedProcess");
        // Tab 2 is made visible first, so that the viewer gets painted.
        onEdt(() -> tabs.setSelectedIndex(2));
        mode(2);
        click("showMask");
        ImageViewer iv = quantizer.getGUI().getImageViewer();
        // the mask is made when the viewer is painted with the pencil
        waitFor(() -> iv.getPencilScreen() != null);
        return iv;
    }

    @Test
    public void loweringTheColourCountLowersTheColours() throws Exception {
        // The test image starts with more than 8 colours.
        assertTrue(colors(output()) > 8);
        lowerColors(8);
        assertTrue(colors(output()) <= 8);
        // Eight or fewer colours remain, but more than one.
        assertTrue(colors(output()) > 1);
    }

    @Test
    public void ditheringUsesTheQuantizedColours() throws Exception {
        lowerColors(6);
        BufferedImage plain = output();
        mode(1);
        BufferedImage dithered = output();
        // In mode 1 the output is the dithered image itself.
        assertSame(quantizer.getParam("i_dithering_computed"), dithered);
        assertTrue(countDifferent(plain, dithered) > 0);
        Histo h = ImageTools.computeHistogram(plain, new Histo());
        for (int y = 0; y < dithered.getHeight(); y++) {
            for (int x = 0; x < dithered.getWidth(); x++) {
                int c = dithered.getRGB(x, y) & 0xffffff;
                // Each dithered colour is its own best match among the colours of the plain
                // result, so dithering adds no colour outside the quantized set.
                assertEquals(c, h.getBestColor(c));
            }
        }
    }

    private static int countDifferent(BufferedImage a, BufferedImage b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void noDitheringPutsTheMaskAway() throws Exception {
        ImageViewer iv = showMask();
        mode(0);
        // Going back to no dithering turns Show mask off, disables the pencil and gives the viewer
        // its cursor back.
        assertFalse(((AbstractButton) field(board, "showMask")).isSelected());
        assertFalse(((AbstractButton) field(board, "iconPencil")).isEnabled());
        assertTrue(iv.isCursorDisplayed());
    }

    @Test
    public void ditheringWithMaskOnlyUnderThePaintAndTheMaskFile() throws Exception {
        lowerColors(6);
        BufferedImage plain = output();
        ImageViewer iv = showMask();
        // A single press and release at (10, 10) paints one dab of the mask.
        onEdt(() -> iv.dispatchEvent(new MouseEvent(iv, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                0, 10, 10, 1, false, MouseEvent.BUTTON1)));
        onEdt(() -> iv.dispatchEvent(new MouseEvent(iv, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, 10, 10, 1, false, MouseEvent.BUTTON1)));
        BufferedImage masked = output();
        BufferedImage dithered = (BufferedImage) quantizer.getParam("i_dithering_computed");
        BufferedImage mask = iv.getPencilScreen();
        for (int y = 0; y < masked.getHeight(); y++) {
            for (int x = 0; x < masked.getWidth(); x++) {
                boolean painted = (mask.getRGB(x, y) & 0xffffff) != 0;
                // Painted, non-black mask pixels take the dithered colour, and all the others keep
                // the undithered one.
                assertEquals(painted ? dithered.getRGB(x, y) : plain.getRGB(x, y), masked.getRGB(x, y));
            }
        }
        assertTrue((mask.getRGB(10, 10) & 0xffffff) != 0);

        // Save writes pic.mask beside pic.png.
        click("iconSave");
        File maskFile = new File(tmp.getRoot(), "pic.mask");
        assertTrue(maskFile.exists());
        // Loading the picture again must read that file back into the pencil screen.
        open();
        BufferedImage reloaded = quantizer.getGUI().getImageViewer().getPencilScreen();
        assertTrue((reloaded.getRGB(10, 10) & 0xffffff) != 0);

        mode(2);
        click("showMask");
        // Erase all must delete the mask file as well as clear the mask.
        click("iconEraseAll");
        assertFalse(maskFile.exists());
        assertEquals(0, quantizer.getGUI().getImageViewer().getPencilScreen().getRGB(10, 10) & 0xffffff);
    }
}
