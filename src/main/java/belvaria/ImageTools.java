/*
 * Static colour-analysis helpers built around HistoColor entries, each pairing a packed pixel
 * colour with the points that use it and hue, saturation and value figures. computeHistogram
 * builds those entries from an image and fills a Histo. The palette methods then merge, average,
 * rank or export them, using the RGB and TSL distance helpers to pick neighbours. Conversions
 * between packed RGB and the TSL triple, a dithering wrapper and a mosaic filter stand alone,
 * while mainColor rebuilds the shared static colorTable on each call.
 */
package belvaria;

import belvaria.image.filter.FloydSteinbergDither;
import belvaria.image.histo.Histo;
import belvaria.image.histo.HistoColor;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ImageTools
{
	/**
	 * Null until the first mainColor call, which replaces it with a map from "color" plus list
	 * index to that entry's opaque colour.
	 */
	static HashMap<String,Color> colorTable = null;
	
	/**
	 * Merges the least used unlocked colours into other entries until nbColor remain. A list with
	 * no more than nbColor entries is returned as is.
	 */
	public static List<HistoColor> reduceNumberOfColorFromPalette(List<HistoColor> hp, int nbColor, List<Color> colorsLocked)
	{
		if(hp.size() <= nbColor)
			return hp;
		
		// hcc keeps the caller's original order and is the list that shrinks; hp is only walked in
		// usage order, and because it is sorted in place the caller's list is reordered.
		List<HistoColor> hcc = new ArrayList<HistoColor>(hp);
		int nbColorToRemove = hcc.size() - nbColor;
		
		// Ascending pixel count, so the least used colours are tried for removal first.
		Collections.sort(hp, new Comparator<HistoColor>()
		{
			public int compare(HistoColor ho1, HistoColor ho2)
			{
				if(ho1.pixels.size() < ho2.pixels.size())
					return -1;
				if(ho1.pixels.size() == ho2.pixels.size())
					return 0;
				return 1;
			}
		});
		
		for(int i=0; i < hp.size(); i++)
		{
			HistoColor hrm = hp.get(i);
			
			if(!isLocked(new Color(hrm.color), colorsLocked))
			{
				// The position is taken in hcc as it stands after earlier removals, so the first
				// and last tests refer to its current ends, whose entries merge into their only
				// neighbour.
				int index = hcc.indexOf(hrm);
				if(index == 0)
				{
					hcc.get(index+1).pixels.addAll(hrm.pixels);
				}
				else
				if(index == hcc.size()-1)
				{
					hcc.get(index-1).pixels.addAll(hrm.pixels);
				}
				else
				{
					// Middle entries merge into the nearest other entry by coarse RGB distance;
					// the target keeps its own colour and gains the pixels.
					HistoColor hReplace = minDiffRGB(hrm, hcc);
					
					hReplace.pixels.addAll(hrm.pixels);
				}
				
				hcc.remove(hrm);
				
				// Only a colour really removed counts; locked colours are skipped, so no more
				// than nbColor entries remain.
				--nbColorToRemove;
				if(nbColorToRemove == 0)
					break;
			}
		}
		
		
		
		return hcc;
	}
	
	/**
	 * Color.equals compares alpha too, and the caller builds the colour with new Color(int), which
	 * is opaque, so only opaque locked colours can match.
	 */
	private static boolean isLocked(Color color, List<Color> colorsLocked)
	{
		for(int i=0; i < colorsLocked.size(); i++)
		{
			if(color.equals(colorsLocked.get(i)))
				return true;
		}
		return false;
	}
	
	/**
	 * Indexed [y][x]; a pixel not listed in any entry stays null, and every colour is made opaque.
	 */
	public static Color[][] getRGBArray(BufferedImage bi, List<HistoColor> iid)
	{
		Color[][] image = new Color[bi.getHeight()][bi.getWidth()];
		for(int i=0; i < iid.size(); i++)
		{
			HistoColor ho = iid.get(i);
			List<Point> lpt = ho.pixels;
			for(int p=0; p < lpt.size(); p++)
			{
				Point pt = lpt.get(p);
				image[pt.y][pt.x] = new Color(ho.color);
			}
		}
		return image;
	}
	
	public static BufferedImage dithering(BufferedImage imgSrc, Color pal[])
	{
		BufferedImage imgOut = FloydSteinbergDither.floydSteinbergDithering(imgSrc, pal);
		return imgOut;
	}

	/**
	 * Euclidean distance over t, s and l, with hue treated as a line: 350 and 10 are 340 apart,
	 * not 20. Entries are skipped by identity, ties go to the earliest entry, and null is returned
	 * when no other entry exists.
	 */
	public static HistoColor minDiffTSL(HistoColor hoRef, List<HistoColor> hList)
	{
		Double minDist = 10000000.0;
		HistoColor hMin = null;
		
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			if(ho != hoRef)
			{
				double dist = Math.sqrt(Math.pow(hoRef.t - ho.t, 2) + Math.pow(hoRef.s - ho.s, 2) + Math.pow(hoRef.l - ho.l, 2));
				
				if(dist < minDist)
				{
					minDist = dist;
					hMin = ho;
				}
			}
		}
		
		return hMin;
	}
	
	public static HistoColor minDiffRGB(HistoColor hoRef, List<HistoColor> hList)
	{
		Double minDist = 10000000.0;
		HistoColor hMin = null;
		
		// Masking with 0xE0 keeps the top three bits, putting channels into 32-wide bands: 0x47
		// and 0x5F both become 0x40, so colours sharing bands on all channels are at distance 0
		// and the first such entry wins.
		int rr = (hoRef.color >> 16) & 0xE0;
		int gr = (hoRef.color >> 8) & 0xE0;
		int br = hoRef.color & 0xE0;
		
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			if(ho != hoRef)
			{
				int r = (ho.color >> 16) & 0xE0;
				int g = (ho.color >> 8) & 0xE0;
				int b = ho.color & 0xE0;
				
				double dist = Math.sqrt( Math.pow(rr - r,2) + Math.pow(gr - g,2) + Math.pow(br - b,2));
				
				if(dist < minDist)
				{
					minDist = dist;
					hMin = ho;
				}
			}
		}
		
		return hMin;
	}
	
	
	/**
	 * A row-major pass groups pixels by their getRGB value, which includes alpha, so colours
	 * differing only in alpha get separate entries; index records order of first appearance. The
	 * entries are then sorted by t, then s, then l, and stored in h.hcl.
	 */
	public static Histo computeHistogram(BufferedImage bi, Histo h)
	{
		HashMap<Integer,HistoColor> hmc = new HashMap<Integer, HistoColor>();
		
		int numbMax = 0;
		// One above the pixel count, so the first entry checked always becomes the least used; a
		// 4x4 image starts at 17.
		int numbMin = bi.getHeight()*bi.getWidth() + 1;
		int colorIndex = 0;
				
		for(int j=0; j < bi.getHeight(); j++)
		{
			for(int i=0; i < bi.getWidth();i++)
			{
				int c = bi.getRGB(i, j);
				
				HistoColor ho = hmc.get(c);
				
				if(ho == null)
				{
					ho = new HistoColor();
					ho.color = c;
					ho.index = colorIndex++;
					computeRGBToTSL(ho);
					hmc.put(c, ho);
				}
				
				Point p = new Point(i,j);
				ho.pixels.add(p);
				
				// Strictly greater, so on a tie the colour that reached the count first stays the
				// most used.
				if(ho.pixels.size() > numbMax)
				{
					numbMax = ho.pixels.size();
					h.hs.setColorMostDisplay(ho);
				}
			}
		}
		
		List<HistoColor> histoByTSL =  new ArrayList<HistoColor>(hmc.values());
		
		Collections.sort(histoByTSL, new Comparator<HistoColor>() 
		{
			public int compare(HistoColor ho1, HistoColor ho2)
			{
				if(ho1.t < ho2.t)
					return -1;
				if(ho1.t == ho2.t)
				{
					if(ho1.s < ho2.s)
						return -1;
					if(ho1.s == ho2.s)
					{
						if(ho1.l < ho2.l)
							return -1;
						if(ho1.l == ho2.l)
							return 0;
					}
				}
				return 1;
			}
		});
		
		if(h != null)
		{
			for(int i=0; i < histoByTSL.size(); i++)
			{
				// Strict comparison, so among colours sharing the fewest pixels the first in TSL
				// order is kept.
				if(histoByTSL.get(i).pixels.size() < numbMin) 
				{
					numbMin = histoByTSL.get(i).pixels.size();
					h.hs.setColorLessDisplay(histoByTSL.get(i));
				}
			}
		}
		h.hcl = histoByTSL;
		
		return h;
	}
	
	
	/**
	 * Replaces each pixel by infoImage.getBestColor of its channels packed as 0xRRGGBB and returns
	 * a new array; the distinct-colour list only feeds the printed count. The result's rows all
	 * take row 0's length, so at least one row is needed.
	 */
	public static RGBTriple[][] averageToHisto(RGBTriple[][] imgRGB, Histo infoImage)
	{
		List<AVGInfo> pl = new ArrayList<AVGInfo>();
		
		RGBTriple[][] imgRGBr = new RGBTriple[imgRGB.length][imgRGB[0].length];
		
		for(int j=0; j < imgRGB.length; j++)
		{
			for(int i=0; i < imgRGB[j].length; i++)
			{
				int bc = infoImage.getBestColor((imgRGB[j][i].channels[0]<<16) | (imgRGB[j][i].channels[1]<<8) | imgRGB[j][i].channels[2]);
				
				imgRGBr[j][i] = new RGBTriple((bc>>16)&0xFF, (bc>>8)&0xFF, (bc)&0xFF);
				
				AVGInfo ai = new AVGInfo();
				ai.r = (bc>>16)&0xFF;
				ai.g = (bc>>8)&0xFF;
				ai.b = (bc)&0xFF;
				
				// contains scans the list with AVGInfo.equals, so each pixel costs up to one
				// comparison per distinct colour seen so far.
				if(!pl.contains(ai))
				{
					pl.add(ai);
				}
			}
		}
		
		System.out.println("nb color avg2=" + pl.size());
		
		return imgRGBr;
	}
	
	/**
	 * Groups the cells of avgPal by colour, recording each as [row, column], and prints every
	 * colour with its cells; the array returned is avgPal itself, unchanged.
	 */
	public static RGBTriple[][] reduceAveragePalette(RGBTriple[][] avgPal, int nbPal)
	{
		List<AVGInfo> pl = new ArrayList<AVGInfo>();
		
		for(int j=0; j < avgPal.length; j++)
		{
			for(int i=0; i < avgPal[j].length; i++)
			{
				AVGInfo ai = new AVGInfo();
				ai.r = avgPal[j][i].channels[0];
				ai.g = avgPal[j][i].channels[1];
				ai.b = avgPal[j][i].channels[2];
				
				if(pl.contains(ai))
				{
					ai = pl.get(pl.indexOf(ai));
					ai.tules.add(new int[]{j,i});
				}
				else
				{
					ai.tules.add(new int[]{j,i});
					pl.add(ai);
				}
			}
		}
		
		for(int i=0; i < pl.size(); i++)
		{
			AVGInfo air = pl.get(i);
			
			System.out.print("color = (" + air.r + "," + air.g + "," + air.b + ") tules : ");
			for(int j=0; j < air.tules.size(); j++)
			{
				System.out.print("[" + air.tules.get(j)[0] + ","  +air.tules.get(j)[1] + "]");
			}
				System.out.println();
		}
		
		
		return avgPal;
	}
	
	
	
	/**
	 * Fills t with hue in degrees from 0 to below 360, s with chroma over max times 100, and l
	 * with max over 255 times 100, the HSV value. Example: 255,128,0 gives max 255, chroma 255, t
	 * = 60 × 128/255 ≈ 30.1, s = 100, l = 100. Black is set apart because s divides by max.
	 */
	public static void computeRGBToTSL(HistoColor ho)
	{
		int r = (ho.color >> 16) & 0xFF;
		int g = (ho.color >> 8) & 0xFF;
		int b = ho.color & 0xFF;
		
		double max = 0;
		double min = 255;
		double c = 1;
		
		double t;
		double s;
		double l;
		
		if(r == 0 && g == 0 && b == 0)
		{
			t = 0;
			s = 0;
			l = 0;
		}
		else
		{
			if(r > max) max = r;
			if(g > max) max = g;
			if(b > max) max = b;

			if(r < min) min = r;
			if(g < min) min = g;
			if(b < min) min = b;

			c = max - min;

		    if(c ==0)
		    	t = 0;
		    else if (r == max)
		    {
		    	// Java's % keeps the sign of the dividend, so the negative case adds 6 and takes %
		    	// 6 again: for 255,0,128 the ratio is −0.502, giving 5.498 and t ≈ 329.9.
		    	if ((g - b) >= 0)
		    		t = 60 * (((g - b) / c) % 6);
		    	else
		    		t = 60 * (( (((g - b) / c) % 6) + 6) % 6 );
		    }
		    else if (g == max)
		    	t = 60 * (((b - r) / c) + 2);
		    else
		    	t = 60 * (((r - g) / c) + 4);

		    s = 100.0 * c / max;				
		    l = 100.0 * max / 255;
		}
		
		ho.t = t;
		ho.s = s;
		ho.l = l;
	}
	
	/**
	 * Inverse of computeRGBToTSL: l gives the largest channel, s sets the smallest as a share of
	 * it, t/60 picks a hue sector and X places the middle channel. Channels are truncated, so
	 * t=30, s=100, l=100 gives 255, 127, 0, not the 128 that produced it; t from 300 up uses the
	 * last branch.
	 */
	public static int TSLtoRGB(double t, double s, double l)
	{
		double i = 1;
		i= t/60;
		double Max = 1;
		double min = 1;
		
		Max = (l*255)/100;
		min = (((100-s)*l*255)/10000);
		
		double C = Max-min;
		double X = 1;
		if(i%2>=1)
			X = C*(2-i%2);
		else
			X = C*(i%2);
	
		double r,g,b;
		if(i<1)
		{
			r=C+min;
			g=X+min;
			b=min;
		}
		else
		if(i<2)
		{
			r=X+min;
			g=C+min;
			b=min;
		}
		else
		if(i<3)
		{
			r=min;
			g=C+min;
			b=X+min;
		}
		else
		if(i<4)
		{
			r=min;
			g=X+min;
			b=C+min;
		}
		else
		if(i<5)
		{
			r=X+min;
			g=min;
			b=C+min;
		}
		else
		{
			r=C+min;
			g=min;
			b=X+min;
		}
		
		return (((int)r)<< 16) | (((int)g)<< 8) | (int)(b);
	}
	
	public static Color[] getPalette(List<HistoColor> iid)
	{
		Color[] pal = new Color[iid.size()];
		for(int i=0; i < iid.size(); i++)
		{
			HistoColor ho = iid.get(i);
			pal[i] = new Color(ho.color);
		}
		return pal;
	}
	
	/**
	 * Unweighted mean, so an entry with one pixel counts as much as one with thousands; hue is
	 * averaged as a plain number, and an empty list gives NaN in all three fields.
	 */
	public static TSL averageTSL(List<HistoColor> hList)
	{
		TSL tsl = new TSL();
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			
			tsl.t += ho.t;
			tsl.s += ho.s;
			tsl.l += ho.l;
		}
		
		int nb = hList.size();
		tsl.t /= nb;
		tsl.s /= nb;
		tsl.l /= nb;
		
		return tsl;
	}
	
	/**
	 * Unweighted integer mean per channel, truncated: 10 and 13 average to 11. An empty list makes
	 * nb zero and the integer division throws ArithmeticException.
	 */
	public static RGBTriple averageRGB(List<HistoColor> hList)
	{
		int r = 0;
		int g = 0;
		int b = 0;
		
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			
			r += (ho.color >> 16) & 0xFF;
			g += (ho.color >> 8) & 0xFF;
			b += ho.color & 0xFF;
		}
		
		int nb = hList.size();
		r /= nb;
		g /= nb;
		b /= nb;
		
		return new RGBTriple(r,g,b);
	}
	
	/**
	 * Colour of the entry with the most pixels, the first on ties; black if the list is empty or
	 * every entry has no pixels.
	 */
	public static Color maxRGB(List<HistoColor> hList)
	{
		int r = 0;
		int g = 0;
		int b = 0;
		
		int max = 0;
		
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			
			if(ho.pixels.size() > max)
			{
				r = (ho.color >> 16) & 0xFF;
				g = (ho.color >> 8) & 0xFF;
				b = ho.color & 0xFF;
				max = ho.pixels.size();
			}
		}
		
		
		return new Color(r,g,b);
	}

	/**
	 * Scores each colour by the sum of inverse distances to every other colour in the list. The
	 * highest score wins, and the default is red when the list is empty.
	 */
	public static Color mainColor(List<HistoColor> hList)
	{
		ImageTools.colorTable = new HashMap<String,Color>();
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor hc = hList.get(i);
			
			int r = (hc.color >> 16) & 0xFF;
			int g = (hc.color >> 8) & 0xFF;
			int b = (hc.color) & 0xFF;
			ImageTools.colorTable.put("color" + i, new Color(r,g,b));
		}
		
		
		HashMap<String,Double> colorResult = new HashMap<String,Double>();
		
		int r=0, g=0, b=0;
		// Because distance is symmetric, each key ends with the sum of 1/distance from its colour
		// to every other list colour. Example: A and B 10 apart and both 100 from C score 0.11
		// each, C scores 0.02.
		for(int i=0; i < hList.size(); i++)
		{
			HistoColor ho = hList.get(i);
			
			r = (ho.color >> 16) & 0xFF;
			g = (ho.color >> 8) & 0xFF;
			b = (ho.color) & 0xFF;
			
			for(String mapKey : ImageTools.colorTable.keySet())
			{
				Color ct = ImageTools.colorTable.get(mapKey);
				
				double dist = colorDistance(new Color(r,g,b), ct);
				// The colour itself, at distance 0, counts as infinitely far, so it adds nothing.
				if(dist == 0)
					dist = Double.POSITIVE_INFINITY;
				
				Double cr =  colorResult.get(mapKey);
				if(cr == null)
				{
					colorResult.put(mapKey, 1.0/dist);
				}
				else
				{
					cr += 1.0/dist;
					colorResult.put(mapKey, cr);
				}
			}
		}

		// Starting below zero lets a one-colour list, whose only score is 0, still pick that
		// colour. HashMap order is unspecified, so which of two equal scores wins is not fixed.
		double hueMax = -1.0f;
		Color colorR = new Color(255,0,0);
		for(String mapKey : colorResult.keySet())
		{
			Double cr = colorResult.get(mapKey);
			if(cr > hueMax)
			{
				hueMax = cr;
				colorR = ImageTools.colorTable.get(mapKey);
			}
			
			System.out.println(mapKey + "->" + colorResult.get(mapKey));
		}
		System.out.println();
		return colorR;
	}
	
	/**
	 * Euclidean distance over red, green and blue, ignoring alpha; black to white is about 441.7.
	 */
	public static double colorDistance(Color c1, Color c2)
	{
		double dist = Math.pow(c1.getRed() - c2.getRed(),2) + Math.pow(c1.getGreen() - c2.getGreen(),2) + Math.pow(c1.getBlue() - c2.getBlue(),2);
		  
		return Math.sqrt(dist);
	}

	
	
	// Effet de mosaique
	static BufferedImage mosaicFilter(BufferedImage isrc, int mosaicsize) 
	{
		// Works on a copy of the source raster and walks square tiles of mosaicsize left to right,
		// then top to bottom, filling each with the truncated mean of its red, green and blue as
		// opaque pixels. mosaicsize must be at least 1, or x never advances.
		int    x = 0, y = 0;
		int    l = isrc.getWidth();
		int    h = isrc.getHeight();
		ColorModel cm = isrc.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		WritableRaster raster = isrc.copyData(null);
		BufferedImage idest = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
		
		// When h is a multiple of mosaicsize one more row runs with y equal to h; l_y is then 0,
		// so neither inner loop runs and nothing is divided.
		while (y <= h)
		{
		      int l_x = mosaicsize;
		      int l_y = mosaicsize;
		      
		      // Tiles at the right and bottom edges are clipped: width 10 with size 4 gives tiles
		      // of 4, 4 and 2 pixels.
		      if (x + l_x > l)
		    	  l_x = l - x;
		      
		      if (y + l_y > h)
		    	  l_y = h - y;
		      
		      int v = 0, b = 0, r = 0, a = 0;
		      
		      for(int j = y ; j != y+l_y ; j++)
		    	  for(int i = x ; i != x+l_x ; i++)
		    	  {
		    		  r += new Color(isrc.getRGB(i,j)).getRed();
		    		  v += new Color(isrc.getRGB(i,j)).getGreen();
		    		  b += new Color(isrc.getRGB(i,j)).getBlue();
		    	  }
		      
		      for(int j = y ; j != y+l_y ; j++)
		    	  for(int i = x ; i != x+l_x ; i++)
		    	  {
		    		  Color c=new Color(r/(l_x*l_y),v/(l_x*l_y),b/(l_x*l_y)); 
		    		  
		    		  idest.setRGB(i, j, c.getRGB());
		    	  }
		  
		      x += mosaicsize;
		      if (x >= l)
		      {
		    	  x = 0;
		    	  y += mosaicsize;
		      }
		}
		return idest;
	}
}
