/*
 * Drives the Loader tab with synthetic mouse presses on a 40x32 image, which is 5x4 tiles. A press
 * in the image viewer must move the cursor of both th and tz to the tile under it. A press in tz
 * then picks a pixel of that tile, and its colour is reported in rgbInfo.
 */
package belvaria.plugins.gui;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/**
 * Loader tab: the image viewer moves the tile histogram and the zoomed tile, which shows the
 * pressed pixel.
 */
public class LoaderTabTest extends ProgramTest {

    private File picture;
    private PluginPanel gui;

    @Before
    public void loadImage() throws Exception {
        picture = image(tmp.getRoot(), "pic.png", 40, 32, 4);
        load(w, picture);
        gui = step(0).getGUI();
    }

    /**
     * Sends one press, with click count 1, straight to the component on the event thread.
     */
    static void press(Component c, int x, int y, int button) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                0, x, y, 1, false, button)));
    }

    @Test
    public void pressingInTheImageMovesTheHistogramAndTheZoomedTile() throws Exception {
        // Pixel (26, 21) lies in tile (26 / 8, 21 / 8) = (3, 2).
        press(gui.getImageViewer(), 3 * 8 + 2, 2 * 8 + 5, MouseEvent.BUTTON1);
        assertEquals(new Point(3, 2), field(field(gui, "th"), "cursor"));
        assertEquals(new Point(3, 2), field(field(gui, "tz"), "cursor"));
    }

    @Test
    public void theLastPixelOfTheLastTileIsShownInTheZoomedTile() throws Exception {
        // (36, 28) is in tile (4, 3), the last tile of the image.
        press(gui.getImageViewer(), 36, 28, MouseEvent.BUTTON1);
        Component tz = field(gui, "tz");
        // zoom 31: pixel 7 is drawn from 7*31+1 to 8*31
        press(tz, 8 * 31, 8 * 31, MouseEvent.BUTTON1);
        // Pixel (7, 7) of the last tile is pixel (39, 31) of the file.
        int c = ImageIO.read(picture).getRGB(39, 31);
        assertTrue(((String) field(tz, "rgbInfo")).startsWith(
                "RGB(" + ((c >> 16) & 255) + "," + ((c >> 8) & 255) + "," + (c & 255) + ")"));
        // Painting with the cursor on that last pixel must complete without an exception.
        BufferedImage img = new BufferedImage(tz.getWidth(), tz.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> tz.paint(img.createGraphics()));
    }
}
