/*
 * Holds the colours of a histogram as a list of HistoColor entries, together with a HistoStat.
 * getBestColor maps any RGB value to the nearest colour in that list.
 */
package belvaria.image.histo;

import java.util.ArrayList;
import java.util.List;

public class Histo {
    
    public List<HistoColor> hcl;
    public HistoStat hs = new HistoStat();
    
    public Histo(){
        hcl = new ArrayList<HistoColor>();
    }
    
    
    public int getColorSize() {
        return hcl.size();
    }
    
    // Nearest histogram color by euclidean RGB distance
    public int getBestColor(int color) {
        // An empty list returns 0; on a tie the earlier entry wins because the test is strictly
        // less than.
        int bestColor=0;
        // The largest possible RGB distance is sqrt(3 * 255^2), about 441.7, so the first entry
        // always replaces this start value.
        Double minDist = 1000000.;
        int rs = (color >> 16) & 0xFF;
        int gs = (color >> 8) & 0xFF;
        int bs = color & 0xFF;
        for (int i=0;i<hcl.size();i++) {
            int colorH = hcl.get(i).color;
            int r = (colorH >> 16) & 0xFF;
            int g = (colorH >> 8) & 0xFF;
            int b = colorH & 0xFF;
            double dist = Math.sqrt(Math.pow(rs-r, 2)+Math.pow(gs-g, 2)+Math.pow(bs-b, 2));
            if (dist<minDist) {
                minDist = dist;
                // The match is returned without its alpha byte, as a plain 0xRRGGBB value.
                bestColor=hcl.get(i).color&0x00ffffff;
            }            
        } 
        return bestColor;
    }
    
    
}
