/*
 * Checks the colour tools on small inputs built by hand, so every expected value can be worked
 * out. The tools covered are the histogram of an image, the conversion from RGB to the t, s and l
 * fields, the palette reduction that keeps locked colours, and the choice of a palette's main
 * colour.
 */
package belvaria;

import static org.junit.Assert.*;

import belvaria.image.histo.Histo;
import belvaria.image.histo.HistoColor;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ImageToolsTest {

    @Test
    public void histogramCountsEachColourAndFindsTheMostAndLeastDisplayed() {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // Six pixels written row by row into a 3x2 image: red three times, green twice and blue
        // once.
        int[] px = {0xff0000, 0x00ff00, 0xff0000, 0xff0000, 0x0000ff, 0x00ff00};
        for (int i = 0; i < px.length; i++) {
            img.setRGB(i % 3, i / 3, px[i]);
        }
        Histo h = ImageTools.computeHistogram(img, new Histo());
        assertEquals(3, h.getColorSize());
        // Compares only the low 24 bits, so any alpha byte in the stored colour does not affect
        // the result.
        assertEquals(0xff0000, h.hs.getColorMostDisplay().color & 0xffffff);
        assertEquals(3, h.hs.getColorMostDisplay().pixels.size());
        assertEquals(0x0000ff, h.hs.getColorLessDisplay().color & 0xffffff);
        // ordered by hue: red 0, green 120, blue 240
        assertEquals(0x00ff00, h.hcl.get(1).color & 0xffffff);
        // Green sits at index 1 and at index 5 of the scan, which give (1,0) and (2,1); the pixel
        // list keeps that scan order.
        assertEquals(Arrays.asList(new Point(1, 0), new Point(2, 1)), h.hcl.get(1).pixels);
    }

    @Test
    public void rgbToTsl() {
        HistoColor orange = new HistoColor();
        orange.color = 0xff8000;
        ImageTools.computeRGBToTSL(orange);
        // Orange is 255, 128, 0, so t = 60 * (128 - 0) / 255, about 30.1. Saturation and l are
        // both 100, because the maximum component is 255 and the minimum is 0.
        assertEquals(60.0 * 128 / 255, orange.t, 1e-9);
        assertEquals(100.0, orange.s, 1e-9);
        assertEquals(100.0, orange.l, 1e-9);
        HistoColor purple = new HistoColor();
        purple.color = 0x800080;
        ImageTools.computeRGBToTSL(purple);
        // Purple is 128, 0, 128, which gives a hue of 300 and l = 100 * 128 / 255, about 50.2.
        assertEquals(300.0, purple.t, 1e-9);
        assertEquals(100.0 * 128 / 255, purple.l, 1e-9);
    }

    @Test
    public void reductionKeepsTheLockedColourAndNoMoreThanAsked() {
        List<HistoColor> colours = new ArrayList<HistoColor>();
        for (int i = 0; i < 18; i++) {
            HistoColor hc = new HistoColor();
            // The red component rises by 14 per colour, from 0 up to 238, with blue fixed at 0x20;
            // colour i is given i + 1 pixels.
            hc.color = (i * 14) << 16 | 0x20;
            ImageTools.computeRGBToTSL(hc);
            // colour 0 is the rarest, the others more and more used
            for (int p = 0; p <= i; p++) {
                hc.pixels.add(new Point(i, p));
            }
            colours.add(hc);
        }
        List<Color> locked = Arrays.asList(new Color(colours.get(0).color));
        // Reduces eighteen colours to 15. The locked colour, which is also the rarest, must
        // survive, and the total of 1 + 2 + ... + 18 = 171 pixels must be kept, so the pixels of
        // dropped colours end up in the colours that remain.
        List<HistoColor> reduced = ImageTools.reduceNumberOfColorFromPalette(new ArrayList<HistoColor>(colours), 15, locked);
        assertEquals(15, reduced.size());
        assertTrue(reduced.contains(colours.get(0)));
        int pixels = 0;
        for (HistoColor hc : reduced) {
            pixels += hc.pixels.size();
        }
        assertEquals(18 * 19 / 2, pixels);

        // With exactly 15 colours the list must come back unchanged and in the same order.
        List<HistoColor> fifteen = new ArrayList<HistoColor>(colours.subList(0, 15));
        assertEquals(fifteen, ImageTools.reduceNumberOfColorFromPalette(new ArrayList<HistoColor>(fifteen), 15, locked));
    }

    @Test
    public void theMainColourIsTheMostCentralOne() {
        List<HistoColor> greys = new ArrayList<HistoColor>();
        // Uses greys 0, 200 and 180. Grey 180 lies between the other two and closest to both, so
        // it is expected as the main colour.
        for (int level : new int[]{0, 200, 180}) {
            HistoColor hc = new HistoColor();
            hc.color = level << 16 | level << 8 | level;
            greys.add(hc);
        }
        assertEquals(new Color(180, 180, 180), belvaria.plugins.ImageProcessPCEPalette.getMainColor(greys));
    }
}
