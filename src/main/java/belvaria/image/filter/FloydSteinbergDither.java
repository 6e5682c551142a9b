package belvaria.image.filter;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Floyd-Steinberg error diffusion onto a fixed palette.
 */
public class FloydSteinbergDither {

    /**
     * Returns a new image where every pixel is a colour of the palette; the error of each pixel is
     * spread on its right (7/16), bottom-left (3/16), bottom (5/16) and bottom-right (1/16)
     * neighbours, scanning rows top to bottom and left to right.
     */
    public static BufferedImage floydSteinbergDithering(BufferedImage img, Color[] palette) {
        int w = img.getWidth();
        int h = img.getHeight();
        // Working copy of the channels, which the diffused error may push outside 0..255.
        int[][][] rgb = new int[h][w][3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);
                rgb[y][x][0] = (c >> 16) & 0xFF;
                rgb[y][x][1] = (c >> 8) & 0xFF;
                rgb[y][x][2] = c & 0xFF;
            }
        }

        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // old is the working array itself; only pixels not yet visited receive error after
                // this.
                int[] old = rgb[y][x];
                Color nc = findClosestPaletteColor(old, palette);
                // Alpha is forced opaque, so the transparency of the input is dropped.
                out.setRGB(x, y, nc.getRGB() | 0xFF000000);

                // The error is taken from the accumulated value, out of range or not, so it is
                // carried on in full.
                int[] err = {old[0] - nc.getRed(), old[1] - nc.getGreen(), old[2] - nc.getBlue()};
                // Error that would fall outside the image is dropped.
                if (x + 1 < w) {
                    addError(rgb[y][x + 1], err, 7);
                }
                if (y + 1 < h) {
                    if (x > 0) {
                        addError(rgb[y + 1][x - 1], err, 3);
                    }
                    addError(rgb[y + 1][x], err, 5);
                    if (x + 1 < w) {
                        addError(rgb[y + 1][x + 1], err, 1);
                    }
                }
            }
        }
        return out;
    }

    private static void addError(int[] pixel, int[] err, int weight) {
        for (int i = 0; i < 3; i++) {
            // Integer division truncates toward zero: an error of 10 with weight 7 adds 4, not
            // 4.375.
            pixel[i] += err[i] * weight / 16;
        }
    }

    private static Color findClosestPaletteColor(int[] c, Color[] palette) {
        // The palette needs at least one colour; an empty one throws here.
        Color closest = palette[0];
        int minDist = Integer.MAX_VALUE;
        for (Color p : palette) {
            int dr = c[0] - p.getRed();
            int dg = c[1] - p.getGreen();
            int db = c[2] - p.getBlue();
            int dist = dr * dr + dg * dg + db * db;
            // The strict comparison keeps the first of two equally near colours.
            if (dist < minDist) {
                minDist = dist;
                closest = p;
            }
        }
        return closest;
    }
}
