package pgs.color;

/**
 * Implementation of YCbCr Rec709 which are 8bit YCrCb
 * The format is for a pixel Y= Luminance, Crominance Cb Red, Crominance Cr Blue, then ALPHA in the low byte
 * 
 */
public class YCrCbRec709_ColorSpace {

    public static int fromRGB(int rgbvalue) {
        int YCbCrA=0x00000000;
        int alpha=(rgbvalue>>24)&0xFF;
        double er=((rgbvalue>>16)&0xFF)/255d;
        double eg=((rgbvalue>>8)&0xFF)/255d;
        double eb=(rgbvalue&0xFF)/255d;
        
        // Rec. 709 luma weights; the chroma rows scale blue and red differences into -0.5..0.5.
        double ey=0.7152*eg+0.0722*eb+0.2126*er;
        double epb=-0.3854*eg+0.5*eb-0.1146*er;
        double epr=-0.4542*eg-0.0458*eb+(0.5)*er;
        
        // Studio range: luma 16..235, chroma 16..240 centred on 128, each clamped to 0..255.
        int y=(int) Math.max(0,Math.min(255,Math.round(219d*ey)+16));
        // The byte labelled cb is filled from epr, and cr from epb.
        int cb=(int) Math.max(0,Math.min(0xFF,Math.round(224d*epr)+0x80));
        int cr=(int) Math.max(0,Math.min(0xFF,Math.round(224d*epb)+0x80));
        
        YCbCrA|=alpha&0xFF;
        // Layout is Y in the high byte, then cb, cr, alpha in the low byte.
        YCbCrA|=y<<24;
        YCbCrA|=cb<<16;
        YCbCrA|=cr<<8;
        
        return YCbCrA;
    }
    
    public static int toRGB(int colorvalue) {
        return 0;
    }

}
