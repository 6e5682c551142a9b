/*
 * Process-wide singleton gathering the application's shared parts: registered image-process steps,
 * zoomable components, the PCE screen, the main window and preferences. Zoom changes are pushed to
 * every registered component, status text reaches the window once one is set, and saveScreenShot
 * scales a step's output image by an integer factor and writes it as a PNG.
 */
package belvaria;

import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.PCEScreen;
import belvaria.plugins.gui.Zoomable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Kernel
{
	public static final String VERSION = "0.1.91";
	
	public static final String MASK_EXT_FILE = "mask";
	
	/**
	 * The JVM's os.name in lower case, read once when the class loads.
	 */
	public static String OS = System.getProperty("os.name").toLowerCase();

	/**
	 * Created on the first getInstance call and reused after.
	 */
	private static Kernel k = null;
	
	/**
	 * Static, so every Kernel shares it; setTextInfo does nothing until setImage2PCEWindow has
	 * stored a window.
	 */
	private static Image2PCE i2p = null;
		
	List <Zoomable> compZoomable = new ArrayList <Zoomable>();
	
	/**
	 * Kept in insertion order; clearImageProcessList empties it in place, so a list obtained from
	 * getImageProcessList sees the change.
	 */
	List <ImageProcess> imageProcessList = new ArrayList <ImageProcess>();
	public List <ImageProcess> getImageProcessList()
	{
		return imageProcessList;
	}
	
	PCEScreen pceScreen;
	
	private static Prefs prefs = new Prefs();
	
	public static Prefs getPreferences()
	{
		return prefs;
	}
	
	public void addImageProcess(ImageProcess ip)
	{
		 imageProcessList.add(ip);
	}

	public static int getAvailableProcessors()
	{
		return Runtime.getRuntime().availableProcessors();
	}
	
	public void clearImageProcessList()
	{
		imageProcessList.clear();
	}
	
	public static Kernel getInstance()
	{
		if(k == null)
			k = new Kernel();
		
		return k;
	}
	
	public PCEScreen getPCEScreen()
	{
		return pceScreen;
	}
	
	public void setPCEScreen(PCEScreen pceScreen)
	{
		this.pceScreen = pceScreen;
	}
	
	public void setImage2PCEWindow(Image2PCE win)
	{
		Kernel.i2p = win;
	}
	
	public void setTextInfo(String infoText)
	{
		if(Kernel.i2p != null)
			Kernel.i2p.setInfoText(infoText);
	}
	
	public void addComponentToZoom(Zoomable cz)
	{
		compZoomable.add(cz);
	}
	
	/**
	 * Pushes the value in registration order; a component added twice receives it twice.
	 */
	public void updateZoomComponents(int zoomValue)
	{
		for(int i=0; i < compZoomable.size(); i++)
		{
			Zoomable z = compZoomable.get(i);
			z.setZoom(zoomValue);
		}
	}
	
	public void saveScreenShot(ImageProcess ip, int zoomValue)
	{
		saveScreenShot(ip, zoomValue, null);
	}
	
	public void saveScreenShot(ImageProcess ip, int zoomValue, String filename)
	{
		
		// Finds the step named "Loader": this step if it has that name, otherwise through
		// findPreviousProcessNamed. Its "i_fileName" parameter, "_" and this step's name form the
		// default base name.
		ImageProcess ipl = "Loader".equals(ip.getName()) ? ip : ip.findPreviousProcessNamed("Loader");
		if(filename == null)
	    	filename = ipl.getParam("i_fileName") + "_" + ip.getName();
	    	
		System.out.println("ScreenShot:" + filename);
		
	    // The step's "i_output" parameter must hold a BufferedImage; the scaled copy keeps its
	    // image type.
	    BufferedImage biss = (BufferedImage)ip.getParam("i_output");
				    
		// Output size is the input times zoomValue: a 256×224 image at zoom 3 becomes 768×672.
		BufferedImage resized = new BufferedImage(biss.getWidth() * zoomValue, biss.getHeight() * zoomValue, biss.getType());
		Graphics2D g = resized.createGraphics();
		g.drawImage(biss, 0, 0, biss.getWidth() * zoomValue, biss.getHeight() * zoomValue, 0, 0, biss.getWidth(), biss.getHeight(), null);
		g.dispose();
								
		// ".png" is always appended, and a relative name resolves against the working directory.
		File outputfile = new File(filename + ".png");
		try
		{
			ImageIO.write(resized, "png", outputfile);
		}
		catch (IOException ex)
		{
			// Write failures are logged, not thrown, so callers cannot tell whether the file was
			// saved.
			Logger.getLogger(Image2PCE.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
