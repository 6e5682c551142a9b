/*
 * Holds one color as three 3-bit levels, plus an RGBMapper that converts between them and 8-bit
 * RGB. setColor maps RGB to levels through the mapper's table, and getColor maps back through the
 * mapper's eight RGB values. getPCEShort packs the levels into the 9-bit word that
 * PaletteList.importBinPalette reads.
 */
package belvaria.pce;

import belvaria.image.histo.RGBMapper;

import java.awt.Color;

public class PCEColor {

    byte r;
    byte g;
    byte b;
    private RGBMapper rgbMap;

    public PCEColor(RGBMapper mapper) {
        rgbMap = mapper;
    }

    /**
     * Returns a new color with each level raised by one and capped at 7, so (7, 3, 0) becomes (7,
     * 4, 1); this color is unchanged.
     */
    public PCEColor getUpperColor() {
        byte ur = r;
        byte ug = g;
        byte ub = b;

        if (r < 7) {
            ur = (byte) (r + 1);
        }
        if (g < 7) {
            ug = (byte) (g + 1);
        }
        if (b < 7) {
            ub = (byte) (b + 1);
        }
        PCEColor uc = new PCEColor(rgbMap);
        uc.setPCEColor(ur, ug, ub);
        return uc;
    }

    /**
     * Works like getUpperColor, with a floor of 0.
     */
    public PCEColor getLowerColor() {
        byte ur = r;
        byte ug = g;
        byte ub = b;

        if (r > 0) {
            ur = (byte) (r - 1);
        }
        if (g > 0) {
            ug = (byte) (g - 1);
        }
        if (b > 0) {
            ub = (byte) (b - 1);
        }
        PCEColor uc = new PCEColor(rgbMap);
        uc.setPCEColor(ur, ug, ub);
        return uc;
    }

    public final void setPCEColor(int rc, int gc, int bc) {
        // Masks rather than clamps: 9 becomes 1.
        r = (byte) (rc & 7);
        g = (byte) (gc & 7);
        b = (byte) (bc & 7);
    }

    public short getPCEShort() {
        // Green goes to bits 6-8, red to 3-5 and blue to 0-2: r 1, g 7, b 2 give 448 | 8 | 2 =
        // 458.
        return (short) (g << 6 | r << 3 | b);
    }

    public final void setColor(int rc, int gc, int bc) {
        // Components must be 0-255, since they index the mapper's table.
        r = (byte) rgbMap.getPCEComposant(rc);
        g = (byte) rgbMap.getPCEComposant(gc);
        b = (byte) rgbMap.getPCEComposant(bc);
    }

    public final void setColor(Color c) {
        r = (byte) rgbMap.getPCEComposant(c.getRed());
        g = (byte) rgbMap.getPCEComposant(c.getGreen());
        b = (byte) rgbMap.getPCEComposant(c.getBlue());
    }

    public Color getColor() {
        int cr = rgbMap.getComposanteValue((short) r);
        int cg = rgbMap.getComposanteValue((short) g);
        int cb = rgbMap.getComposanteValue((short) b);
        return new Color(cr, cg, cb);
    }

    /**
     * retourne la composante rouge sur 3 bits (0-7)
     *
     * @return
     */
    public byte getPCERed() {
        return r;
    }

    /**
     * retourne la composante verte sur 3 bits (0-7)
     *
     * @return
     */
    public byte getPCEGreen() {
        return g;
    }

    /**
     * retourne la composante bleue sur 3 bits (0-7)
     *
     * @return
     */
    public byte getPCEBlue() {
        return b;
    }

    /**
     * Compares levels only and ignores the mapper; hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PCEColor) {
            PCEColor pc = (PCEColor) obj;
            if (pc.r == this.r && pc.g == this.g && pc.b == this.b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + this.r;
        hash = 97 * hash + this.g;
        hash = 97 * hash + this.b;
        return hash;
    }

    void setRGBMapper(RGBMapper mapper) {
        rgbMap = mapper;
    }
}
