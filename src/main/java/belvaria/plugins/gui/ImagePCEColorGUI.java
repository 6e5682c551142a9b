/*
 * Displays the colour step's output. The constructor sets up an image viewer and puts a tile
 * histogram, a zoom tile and an RGB mapper slider in the info panel. init shows the current output
 * image, refreshes the slider range and posts the tile-count summary from getImageInfo to the
 * kernel's text info before repainting.
 */
package belvaria.plugins.gui;

import belvaria.Kernel;
import belvaria.image.histo.Histo;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.tools.TileHistogram;
import belvaria.plugins.gui.tools.TileZoomed;
import belvaria.plugins.gui.tools.options.SliderRGBMapper;

import java.awt.image.BufferedImage;

import org.jdesktop.layout.GroupLayout;

public class ImagePCEColorGUI extends PluginPanel {
	
	TileHistogram th;
	TileZoomed tz;
	
	SliderRGBMapper sliderRGB;
	
    public ImagePCEColorGUI(ImageProcess ip) {    
        super(ip);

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
		
		sliderRGB = new SliderRGBMapper(ip);
        infoProcessPanel.add(sliderRGB);
        sliderRGB.setVisible(true);
		
		th.setWidthWithComponent(infoProcessPanel);
		tz.updateSize();
    }
    
    @Override
    public void init() {
    	BufferedImage bi;
    	
    	bi = (BufferedImage)ip.getParam("i_output");
    	iv.setImage(bi);
    	
    	// Called on every init, right after the viewer receives the new output image.
    	sliderRGB.updateRange();

    	Kernel.getInstance().setTextInfo(getImageInfo());
    	
    	repaint();
    }

	@Override
	public String getImageInfo() {
    	// Get the size of the image in tiles
    	Histo histoImgDest = (Histo)ip.getParam("i_histo");
    	BufferedImage bi = (BufferedImage)ip.getParam("i_output");
    	// Shifting by 3 divides by 8, the tile edge, and drops partial tiles. A 256x224 image
    	// gives "32x28 tiles", and a width of 250 gives 31. The colour count comes from this
    	// process's own histogram, not the parent's.
    	String imageInfo = (bi.getWidth()>>3)+"x"+(bi.getHeight()>>3)+" tiles - "+histoImgDest.getColorSize()+" displayed colors";
		return imageInfo;
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 458, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 39, Short.MAX_VALUE)
		);
	}//GEN-END:initComponents

}
