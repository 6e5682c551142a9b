package belvaria;

/**
 * The three channels of a colour, red, green and blue, each from 0 to 255.
 */
public class RGBTriple {

    /**
     * Index 0 is red, 1 green and 2 blue.
     */
    public int[] channels;

    public RGBTriple(int r, int g, int b) {
        channels = new int[]{r, g, b};
    }
}
