package belvaria.plugins;

import belvaria.ImageTools;
import belvaria.image.histo.Histo;
import belvaria.plugins.gui.ImageQuantizerGUI;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import pgs.color.Quantizer;

/**
 * Reduce a total palette according to a number or colors by different modes :
 * No dithering, dithering or dithering with masked function (use with a trained eye to work).
 */
public class ImageProcessQuantizer extends ImageProcessModel {

	public static final String PROCESS_NAME = "Quantizer";
	
	/**
	 * Cache key for the dithered loader image; once set, later runs reuse it instead of dithering
	 * again, even if the color count changes.
	 */
	public static final String DITHERING_COMPUTED = "i_dithering_computed";
	public static final String DITHERING_MODE = "i_dithering_mode";
	
	/**
	 * Values read by the switch in Compute; any other value leaves the quantized image unchanged.
	 */
	public static final int MODE_NO_DITHERING = 0;
	public static final int MODE_DITHERING = MODE_NO_DITHERING + 1;
	public static final int MODE_DITHERING_WITH_MASK = MODE_DITHERING + 1;
	

	public ImageProcessQuantizer() {
		this(null);
	}
	
	public ImageProcessQuantizer(ImageProcessModel parent) {
		super(parent);
		
		pname = PROCESS_NAME;
		// Default number of color is 256 [default mode]
        setParam("i_nColor", new Integer(256));

        // Select the default dithering mode
        setParam(DITHERING_MODE, MODE_NO_DITHERING);
        
        // With no parent the input stays unset until Compute, which reads it from ip_parent again.
        if (parent != null) {
        	setParam("i_input", parent.getParam("i_output"));
        }
        
        panelPlugin = new ImageQuantizerGUI(this);
	}
	
	@Override
	public int Compute() {		
        // Read before anything else, so a mode change takes effect on this run even when the
        // dithered image is cached.
        int dither = (Integer)getParam(DITHERING_MODE);

        // Get the input image
		setParam("i_input", ip_parent.getParam("i_output"));
		BufferedImage imgSrc;
		imgSrc = (BufferedImage)getParam("i_input");
		// Returns 1 without touching the output or the next process when the parent has produced
		// no image yet.
		if (imgSrc == null) return 1;
		
		// Deep copy of the input image with the same color model
		ColorModel cm = imgSrc.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        // Copying the raster keeps the parent's output untouched while this process writes pixels
        // into imgDest.
        WritableRaster raster = imgSrc.copyData(null);
        BufferedImage imgDest = new BufferedImage(cm, raster, isAlphaPremultiplied,
                                     null);
		
		// Retreive the prvious histograms    
		ImageProcess ipPrev = getParent();
        // The parent must have stored a histogram, or getColorSize below fails on null.
        Histo histPrevProc = (Histo)ipPrev.getParam("i_histo");
        
        // Get the number of new colors
        int colorNumber = (Integer)getParam("i_nColor");
        
        // Check if the parent has more colors than the chosen number
        if (colorNumber < histPrevProc.getColorSize()) {
        	// Only reduces when the parent has more colors than requested; for example 300 colors
        	// with 256 chosen is indexed, 200 with 256 is kept as is.
        	imgDest = Quantizer.indexImage(imgDest, colorNumber);
        }
	
        /// Check and recompute Dithering
        // Compute the dithering if it does not exist
        Histo hpPcePal = ImageTools.computeHistogram(imgDest, new Histo());
        // Stored now so the dithering step can build its palette from the quantized colors.
        setParam("i_histo", hpPcePal);
        
        BufferedImage imgDihtered =  (BufferedImage)getParam(DITHERING_COMPUTED);
        if (imgDihtered == null) {
        	// Get the histogram
        	ImageProcess pLoader = findPreviousProcessNamed("Loader");
            // Needs a process named "Loader" earlier in the chain, with both a histogram and an
            // output image.
            Histo hloader = (Histo)pLoader.getParam("i_histo");
            
            // Get the loaded image
            BufferedImage imgLoad = (BufferedImage)pLoader.getParam("i_output");
    		
    		// Compute dithering
            // Create the particular palette of this image
    		Color[] palDest = ImageTools.getPalette(hpPcePal.hcl);
    		// Get also the RGB from source
    		ImageTools.getRGBArray(imgLoad,hloader.hcl);
    		// Dither the loaded image
    		imgDihtered = ImageTools.dithering(imgLoad,palDest);
    		// Save the reference of the dithered image when not already computed.
    		setParam(DITHERING_COMPUTED, imgDihtered);
        }
        
        // Runs after the dithered image exists, because both dithering modes read it.
        switch(dither) {
	        case MODE_DITHERING: {
	    		imgDest = imgDihtered;
	    		break;
	        }
	        // Copies dithered pixels only where the mask is painted; other pixels keep the
	        // quantized colors.
	        case MODE_DITHERING_WITH_MASK: {
	    		// Get the pencil mask
	    		BufferedImage pencilImage = getGUI().getImageViewer().getPencilScreen();
	    		if (pencilImage != null) {
	    			// Walks the mask's size, so the mask must not be larger than the images or
	    			// getRGB throws.
	    			for (int y=0;y<pencilImage.getHeight();y++) {
	    				for (int x=0;x<pencilImage.getWidth();x++) {
	    					int rgb = imgDihtered.getRGB(x, y);
	    					// Alpha is masked off, so any non-black mask pixel counts as painted,
	    					// whatever its transparency.
	    					int penrgb = pencilImage.getRGB(x, y)&0xFFFFFF;
	    					if (penrgb != 0) {
	    						imgDest.setRGB(x, y, rgb);
	    					}
	    				}
	    			}
	    		}
	            break;
	        }
	    }
     
        // Recomputed because dithering or the mask can add colors beyond the first histogram.
        hpPcePal = ImageTools.computeHistogram(imgDest, new Histo());
        setParam("i_histo", hpPcePal);

		setParam("i_output",imgDest);
		
        //compute next step
        if (ip_next != null)
        	ip_next.Compute();
        
        // Refreshes this panel after the rest of the chain has been recomputed.
        panelPlugin.init();
		return 0;
	}
}
