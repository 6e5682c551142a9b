/*
 * Checks how RGBMapper maps an 8-bit component to one of eight levels, using the bounds it is
 * given.
 */
package belvaria.image.histo;

import static org.junit.Assert.*;

import org.junit.Test;

public class RGBMapperTest {

    @Test
    public void boundsStartTheNextLevel() {
        RGBMapper mapper = new RGBMapper();
        // Seven bounds split 0..255 into eight levels, and each bound is the first value of the
        // next level: 9 is level 0, 10 is level 1, 199 is level 6, and 200 and above are level 7.
        mapper.convertRangeRGB(new int[]{10, 20, 30, 40, 50, 60, 200});
        assertEquals(0, mapper.getPCEComposant(9));
        assertEquals(1, mapper.getPCEComposant(10));
        assertEquals(5, mapper.getPCEComposant(59));
        assertEquals(6, mapper.getPCEComposant(199));
        assertEquals(7, mapper.getPCEComposant(200));
        assertEquals(7, mapper.getPCEComposant(255));
        assertEquals(108, mapper.getNearComposanteValue((short) 35));
    }
}
