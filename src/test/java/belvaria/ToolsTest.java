/*
 * Checks the screenshot and HTML report tools on one generated 40x32 image. The image is loaded
 * into the window that ProgramTest opens before each test. Each tool writes its output into the
 * temporary folder beside the picture, under names built from the picture name and the step name.
 * The test reads those files back and compares them with what the window paints or expects.
 */
package belvaria;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.PCEScreen;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Screenshot and Tools > HTML Report.
 */
public class ToolsTest extends ProgramTest {

    /**
     * A new picture is generated before each test, in that test's own folder.
     */
    private File picture;

    @Before
    public void loadImage() throws Exception {
        picture = image(tmp.getRoot(), "pic.png", 40, 32, 9);
        load(w, picture);
    }

    /**
     * Compares only the RGB bits of each pixel; images of different sizes never count as the same.
     */
    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if ((a.getRGB(x, y) & 0xffffff) != (b.getRGB(x, y) & 0xffffff)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** What the PCE Render tab shows, 256x256 pixels at zoom 2. */
    private static BufferedImage shown(PCEScreen screen) throws Exception {
        // Paints on the event thread into an opaque image the size of the zoomed screen, so the
        // result can be compared with the saved file pixel by pixel.
        return onEdt(() -> {
            BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            screen.paint(g);
            g.dispose();
            return img;
        });
    }

    private BufferedImage screenshotOfRenderTab() throws Exception {
        JMenuItem shot = field(w, "menuScreenShot");
        onEdt(() -> shot.doClick());
        // The tool writes the file pic_ followed by the selected tab's title and .png, beside the
        // loaded picture.
        return ImageIO.read(new File(tmp.getRoot(), "pic_PCE Render.png"));
    }

    @Test
    public void screenshotOfThePCERenderTabIsWhatItShows() throws Exception {
        JTabbedPane tabs = field(w, "tabbedProcess");
        // Index 4 is the PCE Render tab.
        onEdt(() -> tabs.setSelectedIndex(4));
        ImageProcess render = step(4);
        PCEScreen screen = field(render.getGUI(), "pcescr");
        assertTrue(samePixels(shown(screen), screenshotOfRenderTab()));

        // The CRT option is on the render step's control panel; after each toggle, the screenshot
        // must still match what the screen paints.
        JCheckBox crt = field(field(render.getGUI(), "rCtrl"), "crtOption");
        onEdt(() -> crt.doClick());
        BufferedImage withCrt = screenshotOfRenderTab();
        assertTrue(samePixels(shown(screen), withCrt));

        onEdt(() -> crt.doClick());
        BufferedImage withoutCrt = screenshotOfRenderTab();
        assertTrue(samePixels(shown(screen), withoutCrt));
        // The two screenshots must differ, so the matches above cannot pass just because the
        // option has no effect.
        assertFalse(samePixels(withCrt, withoutCrt));
    }

    @Test
    public void screenshotOfALoaderTabAtTheZoom() throws Exception {
        javax.swing.JSlider zoom = field(w, "zoomSlider");
        onEdt(() -> zoom.setValue(2));
        JMenuItem shot = field(w, "menuScreenShot");
        onEdt(() -> shot.doClick());
        BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "pic_Loader.png"));
        // At zoom 2, the 40-pixel-wide image gives an 80-pixel-wide screenshot.
        assertEquals(80, img.getWidth());
        // At zoom 2, source pixel (13,7) covers (26..27, 14..15), so (27,15) must hold its colour.
        assertEquals(ImageIO.read(picture).getRGB(13, 7), img.getRGB(27, 15));
        // Sets the zoom back to 1 so the saved zoom does not carry over into later tests.
        onEdt(() -> zoom.setValue(1));
    }

    @Test
    public void htmlReportHasEveryStep() throws Exception {
        JMenuItem report = field(w, "jMenuItem5");
        onEdt(() -> report.doClick());
        // The report goes into pic_report beside the picture, with css and images subfolders.
        File dir = new File(tmp.getRoot(), "pic_report");
        String index = new String(Files.readAllBytes(new File(dir, "index.html").toPath()));
        assertTrue(new File(dir, "css/i2pce.css").exists());
        assertTrue(index.contains("css/i2pce.css"));
        // Each step needs a heading and a link to its image, and that image file must be readable.
        for (String step : new String[]{"Loader", "PCE Color", "Quantizer", "PCE palette", "PCE Render"}) {
            assertTrue(step, index.contains("Image process " + step + ":"));
            assertTrue(step, index.contains("images/" + step + ".png"));
            assertNotNull(step, ImageIO.read(new File(dir, "images/" + step + ".png")));
        }
        assertTrue(index.contains("Number of Color"));
        assertTrue(index.contains("<table>"));
        // The report must state the loaded size, which is 40x32.
        assertTrue(index.contains("Size : 40x32"));
    }
}
