/*
 * Displays the quantizer step. The constructor places the viewer with a tile histogram, a zoom
 * tile and a QuantifierBoard of options. init shows the output image, caps the board at the parent
 * process's colour count, and loads a pencil mask from beside the loader's file when the viewer
 * has none. ImageProcessQuantizer.Compute reads that mask in masked-dithering mode and calls this
 * init at its end, so every recomputation refreshes this panel.
 */
package belvaria.plugins.gui;

import belvaria.Kernel;
import belvaria.image.histo.Histo;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.tools.TileHistogram;
import belvaria.plugins.gui.tools.TileZoomed;
import belvaria.plugins.gui.tools.options.QuantifierBoard;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdesktop.layout.GroupLayout;

public class ImageQuantizerGUI extends PluginPanel {
	
	TileHistogram th;
	TileZoomed tz;
	
	QuantifierBoard qBoard;
	
    public ImageQuantizerGUI(ImageProcess ip) {
        super(ip);
        
        // ImageViewer class
        iv = new ImageViewer(ip);
        iv.setVisible(true);
        iv.setSize(128,128);
        iv.setPreferredSize(iv.getSize());
        viewerProcessPanel.add(iv);
        
        // Add a tile histogram option panel in the info process panel
		th = new TileHistogram(iv);
		iv.addInfoComponents(th);
		infoProcessPanel.add(th);
		
		tz = new TileZoomed(iv,31);
		iv.addInfoComponents(tz);
		infoProcessPanel.add(tz);
		
    	// QuantifierBoard holding the quantization options
    	qBoard = new QuantifierBoard(ip);
		infoProcessPanel.add(qBoard);
		qBoard.setVisible(true);
		qBoard.updateImaveViewerCursor();
		
		th.setWidthWithComponent(infoProcessPanel);
		tz.updateSize();
    }
   
    @Override
    public void paint(Graphics g) {
    	super.paint(g);
    }
    
    @Override
    public void init() {
    	BufferedImage bi = (BufferedImage)ip.getParam("i_output");
    	iv.setImage(bi);
    	ImageProcess ipp = ip.getParent();
    	// Retreive the maximum number of color
    	Histo h = (Histo)ipp.getParam("i_histo");
    	// The parent's histogram holds the colour count before quantizing. For example, a parent
    	// with 300 colours lets the board go up to 300.
    	qBoard.setMaxColor(h.getColorSize());
    	// Add a mask image layer [if exists]
    	BufferedImage pencilImage = ip.getGUI().getImageViewer().getPencilScreen(); 
    	if (pencilImage == null) {
    		// Try to load an existing mask image
			ImageProcess ipLoader = ip.findPreviousProcessNamed("Loader");
			String filename = (String)ipLoader.getParam("i_fileName");
			// The mask path is the loader's i_fileName followed by "." and Kernel.MASK_EXT_FILE.
			File inputfile = new File(filename+"."+Kernel.MASK_EXT_FILE);
			try {
				// A missing or unreadable file raises an IOException, which is ignored, so the
				// step goes on without a mask. The load is tried again on every init for as long
				// as no mask is set.
				ip.getGUI().getImageViewer().setPencilScreen(ImageIO.read(inputfile));
			} catch (IOException e) {
			}
    	}
    	Kernel.getInstance().setTextInfo(getImageInfo());
    	
    	repaint();
    }

	@Override
	public String getImageInfo() {
    	// Get the size of the image in tiles
    	Histo histoImgDest = (Histo)ip.getParam("i_histo");
    	BufferedImage bi = (BufferedImage)ip.getParam("i_output");
    	
    	// For example, a 256x224 output whose histogram has 16 colours reads "32x28 tiles - 16
    	// displayed colors"; partial tiles are dropped by the shift.
    	String imageInfo = (bi.getWidth()>>3)+"x"+(bi.getHeight()>>3)+" tiles - "+histoImgDest.getColorSize()+" displayed colors";
		return imageInfo;
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 498, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 261, Short.MAX_VALUE)
		);
	}//GEN-END:initComponents

}
