/*
 * Checks that ConvertBWImagePCE.main, given a PNG path, prints a size header and then, for each
 * 8x8 tile from left to right, a char label and two data.byte lines of 16 hex bytes. The test
 * draws one lit column per tile, saves the image to a temporary file, captures standard output
 * during the call and compares the printed lines.
 */
package quanorio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertBWImagePCETest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsTheBitplanesOfEachTile() throws Exception {
        // The background stays black, and the image holds two 8x8 tiles side by side.
        BufferedImage img = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            img.setRGB(0, y, 0xffffff);
            // Column 9 is the second pixel of tile 1, so its bit is $40, not the $80 of tile 0.
            img.setRGB(9, y, 0x606060);
        }
        File f = tmp.newFile("bw.png");
        ImageIO.write(img, "png", f);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush keeps the captured output complete, and restoring the stream in finally stops
        // a failed call from leaving later tests redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            ConvertBWImagePCE.main(f.getPath());
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals("\t\t//Image black & white 16x8", lines[0]);
        assertEquals("\t\t//char 0", lines[1]);
        // white is colour 7: planes 0, 1 and 2 set on the left pixel
        assertEquals("\t\tdata.byte = [" + "$80,$80,".repeat(7) + "$80,$80];", lines[2]);
        // Only the first byte of each pair is set in this line, so the white pixel's plane 2
        // appears here, while the colour-3 pixel leaves tile 1's matching line all zero.
        assertEquals("\t\tdata.byte = [" + "$80,$00,".repeat(7) + "$80,$00];", lines[3]);
        assertEquals("\t\t//char 1", lines[4]);
        // 0x60 is colour 3: planes 0 and 1 on pixel 1
        assertEquals("\t\tdata.byte = [" + "$40,$40,".repeat(7) + "$40,$40];", lines[5]);
        assertEquals("\t\tdata.byte = [" + "$00,$00,".repeat(7) + "$00,$00];", lines[6]);
    }
}
