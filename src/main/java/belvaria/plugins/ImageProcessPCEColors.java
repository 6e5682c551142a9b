/*
 * Remaps the previous step's image onto the PCE palette. The constructor copies the parent's
 * current IMAGE_OUTPUT as input, so the parent must have computed first. Compute copies that image
 * and groups its pixels by color through a histogram. It replaces each distinct color with its
 * nearest component values, optionally as a checkerboard halftone, then stores the result with a
 * fresh histogram and reruns the next step. Defaults are DIV32, no halftone and a new RGBMapper.
 */
package belvaria.plugins;

import belvaria.ImageTools;
import belvaria.image.histo.Histo;
import belvaria.image.histo.HistoColor;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.PCEColor;
import belvaria.plugins.gui.ImagePCEColorGUI;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.List;

public class ImageProcessPCEColors extends ImageProcessModel  {
	
	public static final String PROCESS_NAME = "PCE Color";
	public static final String COLOR_METHOD= "i_color_method";
	public static final String COLOR_MOST_DISPLAYED = "i_color_most_displayed";
	public static final String RGB_MAPPER = "i_rgb_mapper";
	public static final String COLOR_HALFTONE = "i_color_tramed";
	
	/**
	 * COLOR_METHOD_CUSTOM and any unknown value reach the default branch, which maps with whatever
	 * table the RGBMapper already holds.
	 */
	public static final int COLOR_METHOD_DIV32 = 0;
	public static final int COLOR_METHOD_DIV36 = 1;
	public static final int COLOR_METHOD_GRAYSCALE = 2;
	public static final int COLOR_METHOD_CUSTOM = 3;
	
	public ImageProcessPCEColors()
	{
		this(null);
	}

	public ImageProcessPCEColors(ImageProcessModel parent) {
		super(parent);
		pname = PROCESS_NAME;
		setParam(COLOR_METHOD,COLOR_METHOD_DIV32);
		setParam(COLOR_HALFTONE,false);
		
		if(parent!=null)
			setParam(IMAGE_INPUT,parent.getParam(IMAGE_OUTPUT));
		
		setParam(RGB_MAPPER,new RGBMapper());
		
		panelPlugin = new ImagePCEColorGUI(this);
	}

	
	@Override
	public int Compute()
	{
		BufferedImage imgSrc = (BufferedImage) getParam(IMAGE_INPUT);
		// Without an input image it returns 1 and leaves the following steps untouched.
		if(imgSrc==null) return 1;
		
		
		ColorModel cm = imgSrc.getColorModel();
	    boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
	    // Works on a copy of the raster, so setRGB below never alters the input image.
	    WritableRaster raster = imgSrc.copyData(null);
	    
	    BufferedImage imgDest = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	    
	    // Each histogram entry lists the pixels of one color; reduceScaleColor overwrites the
	    // entries' colors in place, so the histogram is rebuilt afterwards.
	    Histo histoImgDest = ImageTools.computeHistogram(imgDest, new Histo());
		setParam(IMAGE_HISTOGRAM,histoImgDest);
	    imgDest = reduceScaleColor(imgDest, histoImgDest.hcl,(Integer) getParam(COLOR_METHOD));
	    
	    setParam(IMAGE_OUTPUT,imgDest);
	    
	    //compute again
	    histoImgDest = ImageTools.computeHistogram(imgDest, new Histo());
		setParam(IMAGE_HISTOGRAM,histoImgDest);
		setParam(COLOR_MOST_DISPLAYED,new Color(histoImgDest.hs.getColorMostDisplay().color));
		setParam(IMAGE_OUTPUT,imgDest);
		
		if(ip_next!=null)
		{
			// Clears the next step's i_dithering_computed entry and reruns it, so recomputation
			// cascades down the chain.
			ip_next.setParam("i_dithering_computed", null);
			
			ip_next.Compute();
		}
		
		panelPlugin.init();
		
		return 0;
	}
	
	
	/**
		 * 
		 * Recolore une image en ne gardant que la palette PCE
		 * @return l'image avec les couleurs mappées
		 */
		public BufferedImage reduceScaleColor(BufferedImage bi, List<HistoColor> iid, int method) {
	
			RGBMapper colorMap = (RGBMapper) getParam(RGB_MAPPER);
			boolean tramed = (Boolean) getParam(COLOR_HALFTONE);
	
			for (int i = 0; i < iid.size(); i++) {
				HistoColor ho = iid.get(i);
				List<Point> lpt = ho.pixels;
				
				int r=0;
				int g=0;
				int b=0;
				// Each case reloads the mapper's table, once for every distinct color.
				switch (method) {
					case COLOR_METHOD_DIV32:
						// map them to the pce color
						colorMap.initDiv32();
						r = colorMap.getNearComposanteValue((short) ((ho.color >> 16) & 0xFF));
						g = colorMap.getNearComposanteValue((short) ((ho.color >> 8) & 0xFF));
						b = colorMap.getNearComposanteValue((short) ((ho.color) & 0xFF));
						
						ho.color = ((r << 16) | (g << 8) | (b));
						break;
					// Sets the DIV36 table, then falls through to the shared mapping code.
					case COLOR_METHOD_DIV36:
						colorMap.initDiv36();
					default:
						r = colorMap.getNearComposanteValue((short) ((ho.color >> 16) & 0xFF));
						g = colorMap.getNearComposanteValue((short) ((ho.color >> 8) & 0xFF));
						b = colorMap.getNearComposanteValue((short) ((ho.color) & 0xFF));
						ho.color = ((r << 16) | (g << 8) | (b));
						break;
					case COLOR_METHOD_GRAYSCALE:
						// Only the red component is mapped and copied to all three channels: a red
						// of 0x80 becomes its nearest value r, giving r,r,r.
						colorMap.initDiv36();
						
						// display in grayscale 
						r = colorMap.getNearComposanteValue((short) ((ho.color >> 16) & 0xFF));
						
						ho.color = ((r << 16) | (r << 8) | (r));
						break;
					
				}

				for(int p=0;p<lpt.size();p++)
				{
					Point pt = lpt.get(p);
					
					int color = ho.color;
					if(tramed) 
					{
						color = getColorTramed(colorMap,ho,pt.x, pt.y,method,r,g,b);

						// The halftone color is snapped to component values again before being
						// written.
						int tr = colorMap.getNearComposanteValue((short) ((color >> 16) & 0xFF));
						int tg = colorMap.getNearComposanteValue((short) ((color >> 8) & 0xFF));
						int tb = colorMap.getNearComposanteValue((short) ((color) & 0xFF));
						
						color = ((tr << 16) | (tg << 8) | (tb));
						
						
					}
					// Forces full opacity.
					color |= 0xFF000000;
					
					bi.setRGB(pt.x, pt.y, color);
				}
				
			}

			return bi;
		}
		
		/**
		 * On checkerboard cells where x and y differ in parity, such as (1,0) or (0,1), swaps the
		 * color for PCEColor's upper neighbour converted back to component values; other cells
		 * keep r, g, b. Grayscale uses only the red result.
		 */
		public int getColorTramed(RGBMapper colorMap, HistoColor ho, int x,int y,int method, int r,int g,int b)
		{
			
			
			int tr=r, tg=g, tb=b;
			if(((x&1) ^ (y&1) )==1)
			{
				PCEColor pc = new PCEColor(colorMap);
				pc.setColor(r, g, b);
				pc = pc.getUpperColor();
				tr = colorMap.getComposanteValue((short)pc.getPCERed());
				tg = colorMap.getComposanteValue((short)pc.getPCEGreen());
				tb = colorMap.getComposanteValue((short)pc.getPCEBlue());
			}
			
			int tcolor=0;
			if(method==COLOR_METHOD_GRAYSCALE)
				tcolor = ((tr << 16) | (tr << 8) | (tr));
			else
				tcolor = ((tr << 16) | (tg << 8) | (tb));
			
			return tcolor;
		}
	

}
