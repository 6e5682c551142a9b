/*
 * Checks the NeuQuant colour network and Quantizer.indexImage on synthetic images. Each of four
 * flat colours must be learnt to within 8 per channel, and the four must stay apart. A random
 * image reduced to 8 colours must keep between 6 and 8.
 */
package pgs.color;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class NeuQuantTest {

    @Test
    public void learnsTheColoursOfTheImage() throws Exception {
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // Blocks of 10x20 pixels cycle through the four colours, so each colour covers two
                // blocks, a quarter of the image.
                img.setRGB(x, y, colours[(x / 10 + y / 20) % 4]);
            }
        }
        NeuQuant nq = new NeuQuant(img, 40, 40, 4);
        nq.init();
        Set<Integer> out = new HashSet<Integer>();
        for (int c : colours) {
            int q = nq.convert(c);
            out.add(q);
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(Math.abs(((q >> shift) & 255) - ((c >> shift) & 255)) <= 8);
            }
        }
        // The four colours must give four different results.
        assertEquals(4, out.size());
    }

    @Test
    public void indexImageKeepsNoMoreColoursThanAsked() {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Random rnd = new Random(2);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // Seed 2 gives the same random pixels on each run.
                img.setRGB(x, y, rnd.nextInt(0x1000000));
            }
        }
        // indexImage rewrites img in place, and the colours are counted on it afterwards.
        Quantizer.indexImage(img, 8);
        Set<Integer> out = new HashSet<Integer>();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                out.add(img.getRGB(x, y));
            }
        }
        assertTrue(out.size() <= 8);
        assertTrue(out.size() >= 6);
    }
}
