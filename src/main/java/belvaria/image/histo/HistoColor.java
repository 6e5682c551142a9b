package belvaria.image.histo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * mapping du r*255 g*255 b*255 en r*8 g*8 b*8
 * couleur réduite entraine le regroupement de couleur
 * donc les positions dans la palette ne sont pas spécifiées de prime abord
 */
public class HistoColor {

    /**
     * Packed 0xRRGGBB value; equality depends on this field alone.
     */
    public int color;
    public List<Point> pixels = new ArrayList<>();
    public int index;
    public double t;
    public double s;
    public double l;

    public double getLuminance() {
        int r = ((color >> 16) & 0xff);
        int v = ((color >> 8) & 0xff);
        int b = ((color >> 0) & 0xff);

        // Weighted sum with weights adding to 1.0, so the result stays within 0 to 255; white
        // gives 255.
        return 0.3 * r + 0.6 * v + 0.1 * b;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HistoColor) {
            HistoColor o = (HistoColor) obj;
            if (o.color == this.color) {
                return true;
            } else {
                return false;
            }
        }
        // For any other type this falls back to identity comparison, which is false for a distinct
        // object.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Built from color alone, as equals is, so instances equal by color hash alike.
        int hash = 3;
        hash = 47 * hash + this.color;
        return hash;
    }
}
