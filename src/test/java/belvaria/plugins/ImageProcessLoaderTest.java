/*
 * Loads a 13x20 PNG through ImageProcessLoader and checks that the output is padded up to whole
 * 8x8 tiles, 16x24. The padding takes the colour most pixels have: 9 of the 13 columns are green,
 * so green fills the new area. i_image_width keeps the file's width of 13.
 */
package belvaria.plugins;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageProcessLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void padsTo8x8TilesWithTheMostDisplayedColour() throws Exception {
        BufferedImage img = new BufferedImage(13, 20, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 13; x++) {
                img.setRGB(x, y, x < 4 ? 0x123456 : 0x00ff00);
            }
        }
        File f = tmp.newFile("odd.png");
        ImageIO.write(img, "png", f);
        ImageProcessLoader loader = new ImageProcessLoader();
        loader.setParam("i_file", f.getPath());
        loader.setParam("i_fileName", f.getPath());
        loader.Compute();
        BufferedImage out = (BufferedImage) loader.getParam("i_output");
        assertEquals(16, out.getWidth());
        assertEquals(24, out.getHeight());
        assertEquals(13, loader.getParam("i_image_width"));
        assertEquals(0x123456, out.getRGB(0, 0) & 0xffffff);
        assertEquals(0x00ff00, out.getRGB(15, 23) & 0xffffff);
        // Column 2 is the dark colour in the file, but row 21 is padding, so green is expected
        // there too.
        assertEquals(0x00ff00, out.getRGB(2, 21) & 0xffffff);
    }
}
