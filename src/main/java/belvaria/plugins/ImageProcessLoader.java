/*
 * Loads the image file named by IMAGE_FILE and pads it to whole 8×8 blocks, filling the padding
 * with the image's most frequent color. It stores the result as IMAGE_OUTPUT, with both sizes and
 * a histogram, for later steps to read. On success it refreshes the GUI panel.
 */
package belvaria.plugins;

import belvaria.ImageTools;
import belvaria.image.histo.Histo;
import belvaria.plugins.gui.ImageLoaderGUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageProcessLoader extends ImageProcessModel {
	
	public static final String PROCESS_NAME = "Loader";

	public final static String IMAGE_WIDTH = "i_image_width";
	public final static String IMAGE_HEIGHT = "i_image_height";
	
	public final static String IMAGE_NEW_WIDTH = "i_image_new_width";
	public final static String IMAGE_NEW_HEIGHT = "i_image_new_height";
	
	public final static String FILE_NAME = "i_fileName";

	BufferedImage originalImage;
	
	
	
	public ImageProcessLoader()
	{
		this(null);
	}

	public ImageProcessLoader(ImageProcessModel parent) {
		super(parent);
		pname = PROCESS_NAME;
		panelPlugin = new ImageLoaderGUI(this);
	}



	@Override
	public int Compute()
	{

		// Resize the image to 8*8 pixel boundary
		try {
			// An unreadable file is logged and reported as 1, before any size parameter is
			// written.
			originalImage = ImageIO.read(new File((String) getParam(IMAGE_FILE)));
		} catch (IOException ex) {
			Logger.getLogger(ImageProcessLoader.class.getName()).log(Level.SEVERE, null, ex);
			return 1;
		}
		// A format the reader does not support gives no image.
		if (originalImage == null)
			return 1;
		// The unpadded size is stored first, before newWidth and newHeight are rounded up.
		int newWidth = originalImage.getWidth();
		int newHeight = originalImage.getHeight();
		
		setParam(IMAGE_WIDTH,newWidth);
		setParam(IMAGE_HEIGHT,newHeight);
		
		// Rounds each side up to a multiple of 8: a width of 13 gives 13%8 = 5, so 13+(8-5) = 16;
		// a width of 16 stays 16.
		int modw = originalImage.getWidth()%8;
		int modh = originalImage.getHeight()%8;
		if(modw!=0)	newWidth = originalImage.getWidth()+(8-modw);
		if(modh!=0) newHeight = originalImage.getHeight()+(8-modh);
		
		if(newWidth!=originalImage.getWidth() || newHeight!=originalImage.getHeight())// resize different
		{
			BufferedImage originalImageResized = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		
			// Histogram of the unpadded image, used only to pick the fill color for the new
			// borders.
			Histo h = ImageTools.computeHistogram(originalImage, new Histo());
			Graphics g = originalImageResized.getGraphics();
			g.setColor(new Color(h.hs.getColorMostDisplay().color));
			g.fillRect( 0, 0, newWidth, newHeight);
			g.dispose();
			
			// Copies pixels to the same coordinates, so the original sits at the top-left and
			// padding lies only on the right and bottom.
			for (int y = 0; y < originalImage.getHeight(); y++) {
					for (int x = 0; x < originalImage.getWidth(); x++) {
					int rgb = originalImage.getRGB(x, y);
					originalImageResized.setRGB(x, y, rgb);
				}
			}
			originalImage = originalImageResized;
		}
		
		setParam(IMAGE_OUTPUT,originalImage);
		setParam(IMAGE_NEW_WIDTH,newWidth);
		setParam(IMAGE_NEW_HEIGHT,newHeight);
		
		
		Histo histoImgOrigin = ImageTools.computeHistogram(originalImage, new Histo());
		setParam(IMAGE_HISTOGRAM,histoImgOrigin);
		panelPlugin.init();
		return 0;
	}
	
	
	
	/**
	 * Draws any AWT Image into a new ARGB BufferedImage of the same size; wrapping it in an
	 * ImageIcon first waits for the image to load, so its width and height are known.
	 */
	public static BufferedImage toBufferedImage(Image image)
	{
		image = (new ImageIcon(image)).getImage();

		BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

		// Draw the image on to the buffered image
		Graphics g = bimage.createGraphics();
		g.drawImage(image, 0, 0, null);	
		g.dispose();


		return bimage;
	}

	
}
