/*
 * Converts 8-bit RGB components to 3-bit levels (0-7) through a 256-entry table, and back through
 * eight fixed RGB values. The constructor fills the table by dividing by 32, and initDiv36 or
 * convertRangeRGB can refill it. Every later conversion reads the table as it is at that moment,
 * including those done by PCEColor objects bound to this mapper.
 */
package belvaria.image.histo;

import belvaria.pce.PCEColor;

import java.awt.Color;

public class RGBMapper {

    public static int MODE_RVB_VALUES_SYNC = 0;
    public static int MODE_RVB_VALUES_CUSTOM = 1;
    public static int COLOR_RESOLUTION = 256;
    int mode = MODE_RVB_VALUES_SYNC;
    /**
     * Indexed by an 8-bit component, so inputs outside 0-255 throw ArrayIndexOutOfBoundsException.
     */
    short[] tabFastConvert = new short[COLOR_RESOLUTION];

    public RGBMapper() {
        initDiv32();
    }

    public short getPCEComposant(int composanteValue) {
        return tabFastConvert[composanteValue];
    }

    /**
     * Red goes to bits 6-8, blue to 3-5 and green to 0-2; with the divide-by-32 table, red 255,
     * blue 0, green 100 give 448 | 0 | 3 = 451.
     */
    public short getPCEVDCFormatComposant(Color composanteRGBValue) {
        return (short) ((tabFastConvert[composanteRGBValue.getRed()] << 6)
                | (tabFastConvert[composanteRGBValue.getBlue()] << 3)
                | tabFastConvert[composanteRGBValue.getGreen()]);
    }

    public short[] getComposantFromFastTable() {
        return tabFastConvert;
    }

    public void initDiv32() {
        for (int i = 0; i < COLOR_RESOLUTION; i++) {
            // Each level spans 32 values: 100 >> 5 = 3, and 224-255 give 7.
            tabFastConvert[i] = (short) (i >> 5);
        }
    }

    public void initDiv36() {
        for (int i = 0; i < COLOR_RESOLUTION; i++) {
            // Rounds to the nearest multiple of 36: 17 gives 0, 18 gives 1 (half rounds up), 255
            // gives 7.
            tabFastConvert[i] = (short) Math.round(i / 36d);
        }
    }

    private short[] composanteMatching = {0, 36, 72, 108, 144, 180, 216, 255};

    public short getNearComposanteValue(short composanteValue) {
        // valeur RGB correspondant à la composante 3 bits de la table de conversion
        return composanteMatching[tabFastConvert[composanteValue]];
    }

    public short getComposanteValue(short pceComposanteValue) {
        return composanteMatching[pceComposanteValue];
    }

    /**
     * Thresholds must be ascending and hit exactly, since only i == range[cur] starts the next
     * level; after the last threshold, values get 7. With {100}: 0-99 give 0, 100 gives 1, 101-255
     * give 7.
     */
    public void convertRangeRGB(int[] range) {
        mode = MODE_RVB_VALUES_SYNC;
        int cur = 0;
        int pceComp = 0;
        for (int i = 0; i < tabFastConvert.length; i++) {
            if (cur < range.length) {
                if (i == range[cur]) {
                    pceComp = ++cur;
                }
            } else {
                pceComp = 7;
            }
            tabFastConvert[i] = (short) pceComp;
        }
    }

    public PCEColor getPCEColor(Color color) {
        PCEColor pc = new PCEColor(this);
        pc.setColor(color);
        return pc;
    }

    public int getNearRGBColor(int c) {
        short r = (short) ((c >> 16) & 0xff);
        short g = (short) ((c >> 8) & 0xff);
        short b = (short) ((c >> 0) & 0xff);

        short nr = getNearComposanteValue(r);
        short ng = getNearComposanteValue(g);
        short nb = getNearComposanteValue(b);

        return (nr << 16 | ng << 8 | nb) & 0xffffffff;
    }
}
