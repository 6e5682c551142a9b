package belvaria.image.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Soft blur by a small convolution, used to imitate the picture of a CRT screen.
 */
public class Blur {

    /**
     * Returns a blurred copy of the image, each pixel mixed with its eight neighbours by a 3x3
     * kernel weighted on the centre; the border pixels keep their colour.
     */
    public static BufferedImage blurImage(BufferedImage img) {
        // The weights add up to 16/16, so the overall brightness is kept.
        float[] matrix = {
            1 / 16f, 2 / 16f, 1 / 16f,
            2 / 16f, 4 / 16f, 2 / 16f,
            1 / 16f, 2 / 16f, 1 / 16f
        };
        // EDGE_NO_OP copies the one-pixel border unchanged.
        ConvolveOp op = new ConvolveOp(new Kernel(3, 3, matrix), ConvolveOp.EDGE_NO_OP, null);
        // A null destination makes filter return a new image and leaves the input as it was.
        return op.filter(img, null);
    }
}
