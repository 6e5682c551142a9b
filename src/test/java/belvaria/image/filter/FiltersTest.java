/*
 * Checks two filters on small synthetic images: dithering a flat grey to black and white, and
 * blurring a single white dot. Each test also checks that its input image was left unchanged.
 */
package belvaria.image.filter;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class FiltersTest {

    @Test
    public void floydSteinbergSpreadsTheErrorOnThePalette() {
        BufferedImage grey = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                grey.setRGB(x, y, 0x404040);
            }
        }
        BufferedImage out = FloydSteinbergDither.floydSteinbergDithering(grey, new Color[]{Color.BLACK, Color.WHITE});
        // 1024 pixels at a quarter of full brightness should give about 256 white ones; the
        // allowed margin is 16.
        int white = 0;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int c = out.getRGB(x, y) & 0xffffff;
                assertTrue(c == 0 || c == 0xffffff);
                if (c != 0) {
                    white++;
                }
            }
        }
        // 0x40 is a quarter of white
        assertEquals(256, white, 16);
        // The input keeps its grey, so the dither writes its result into a separate image.
        assertEquals(0x404040, grey.getRGB(0, 0) & 0xffffff);
    }

    @Test
    public void blurMixesAPixelWithItsNeighbours() {
        BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        // Only the centre pixel of a black 5x5 image is white.
        img.setRGB(2, 2, 0xffffff);
        BufferedImage out = Blur.blurImage(img);
        int centre = out.getRGB(2, 2) & 255;
        int side = out.getRGB(1, 2) & 255;
        int corner = out.getRGB(1, 1) & 255;
        // The blurred values fall off with distance: the centre is above its side neighbour, which
        // is above the diagonal one. All three stay above zero, and the centre drops below full
        // white.
        assertTrue(centre < 255 && centre > side && side > corner && corner > 0);
        // (3,0) lies outside the centre's 3x3 neighbourhood, so it stays black.
        assertEquals(0, out.getRGB(3, 0) & 255);
        assertEquals(0xffffff, img.getRGB(2, 2) & 0xffffff);
    }
}
