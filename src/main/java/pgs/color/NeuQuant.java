package pgs.color;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;

/**
 * NeuQuant colour quantizer: a one-dimensional Kohonen network of numColors neurons, each one an
 * RGB colour, is trained on the pixels of the image; the trained neurons form the palette and
 * every colour is then replaced by its nearest neuron.
 */
public class NeuQuant {

    // Samples are taken with one of these steps through the pixels, one that does not divide the
    // pixel count, so the whole image is visited in a scattered order.
    private static final int[] PRIMES = {499, 491, 487, 503};
    // Fewest samples taken, so that a small image still trains every neuron.
    private static final int SAMPLES_PER_NEURON = 300;
    // Frequency bias ("conscience"): a neuron that wins too often is held back so that every
    // neuron takes a part of the colours.
    private static final double BETA = 1.0 / 1024;
    /**
     * GAMMA * BETA is 1, so a bias is (1/netSize - freq) * 255.
     */
    private static final double GAMMA = 1024;

    private final int[] pixels;
    private final int netSize;
    private double[][] network;
    private double[] freq;
    private double[] bias;
    private int[] colormap;
    private final HashMap<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public NeuQuant(BufferedImage image, int w, int h, int numColors) {
        // There is always at least one neuron, so the colormap is never empty and convert always
        // finds a colour.
        netSize = Math.max(1, numColors);
        // w and h must be within the image; pixels are stored row-major at y * w + x.
        pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = image.getRGB(x, y);
            }
        }
    }

    public NeuQuant(Color[][] colors, int w, int h, int numColors) {
        netSize = Math.max(1, numColors);
        pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // colors is indexed row first, [y][x].
                pixels[y * w + x] = colors[y][x].getRGB();
            }
        }
    }

    /**
     * Trains the network on the pixels and builds the palette.
     */
    public void init() throws IOException {
        network = new double[netSize][3];
        freq = new double[netSize];
        bias = new double[netSize];
        // Neurons start spread along the grey axis, from black to white.
        for (int i = 0; i < netSize; i++) {
            // For example, 4 neurons start at 0, 85, 170 and 255; a single neuron starts at 128.
            double v = netSize > 1 ? 255.0 * i / (netSize - 1) : 128;
            network[i][0] = v;
            network[i][1] = v;
            network[i][2] = v;
            freq[i] = 1.0 / netSize;
        }
        // With no pixels, training is skipped, as the step modulo length would divide by zero; the
        // palette stays the grey ramp.
        if (pixels.length > 0) {
            learn();
        }
        colormap = new int[netSize];
        for (int i = 0; i < netSize; i++) {
            // The neurons are doubles and can drift slightly, so they are rounded and held to
            // 0..255.
            int r = clamp(network[i][0]);
            int g = clamp(network[i][1]);
            int b = clamp(network[i][2]);
            colormap[i] = (r << 16) | (g << 8) | b;
        }
    }

    private void learn() {
        // Every pixel is sampled at least once: 16 colours need 4800 samples, so a 40x40 image is
        // gone through three times.
        int samples = Math.max(pixels.length, SAMPLES_PER_NEURON * netSize);
        int step = PRIMES[0];
        for (int p : PRIMES) {
            // A prime that does not divide the length is coprime with it, so pos visits every
            // pixel before repeating.
            if (pixels.length % p != 0) {
                step = p;
                break;
            }
        }
        // For example, 256 neurons start with a radius of 32.
        int initRadius = Math.max(1, netSize >> 3);
        int pos = 0;
        for (int s = 0; s < samples; s++) {
            // The learning rate and the neighbourhood both shrink linearly over the training.
            double progress = (double) s / samples;
            // At the first sample alpha is 1, so the winner is moved exactly onto that colour.
            double alpha = 1.0 - progress;
            // The radius reaches 0 near the end, and then only the winner moves.
            int radius = (int) (initRadius * (1.0 - progress));

            int c = pixels[pos];
            double r = (c >> 16) & 0xFF;
            double g = (c >> 8) & 0xFF;
            double b = c & 0xFF;

            int winner = contest(r, g, b);
            for (int j = Math.max(0, winner - radius); j <= Math.min(netSize - 1, winner + radius); j++) {
                // |d| stays below 1, so the neurons at the edge still move a little; with radius 0
                // the winner gets the full alpha.
                double d = radius == 0 ? 0 : (double) (j - winner) / (radius + 1);
                double a = alpha * (1.0 - d * d);
                network[j][0] += a * (r - network[j][0]);
                network[j][1] += a * (g - network[j][1]);
                network[j][2] += a * (b - network[j][2]);
            }
            pos = (pos + step) % pixels.length;
        }
    }

    /**
     * Finds the neuron nearest to the colour, its distance lowered by the neuron's bias, and
     * updates the win frequencies.
     */
    private int contest(double r, double g, double b) {
        int best = 0;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < netSize; i++) {
            double dr = network[i][0] - r;
            double dg = network[i][1] - g;
            double db = network[i][2] - b;
            // Training uses the sum of absolute differences, while convert uses squared Euclidean
            // distance.
            double dist = Math.abs(dr) + Math.abs(dg) + Math.abs(db) - bias[i];
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
            // Every frequency decays on each call; a neuron that wins less than its share gets a
            // positive bias and so a lower distance.
            freq[i] -= BETA * freq[i];
            bias[i] = GAMMA * BETA * (1.0 / netSize - freq[i]) * 255;
        }
        // The winner's frequency is raised after the loop, so its bias only changes on the next
        // call.
        freq[best] += BETA;
        return best;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /**
     * @param argb a colour
     * @return the nearest colour of the trained network, with the alpha of the given colour
     */
    public int convert(int argb) {
        // init must run first, since colormap is null until then; the cache is keyed by the full
        // ARGB value.
        Integer known = cache.get(argb);
        if (known != null) {
            return known;
        }
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < netSize; i++) {
            int dr = ((colormap[i] >> 16) & 0xFF) - r;
            int dg = ((colormap[i] >> 8) & 0xFF) - g;
            int db = (colormap[i] & 0xFF) - b;
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        // The result keeps the input's alpha and takes its RGB from the palette.
        int result = (argb & 0xFF000000) | colormap[best];
        cache.put(argb, result);
        return result;
    }
}
