/*
 * Shows the loading step's output. The constructor places a 128x128 image viewer and wires a tile
 * histogram and a zoom tile into both the viewer and the info panel. init then reads the process's
 * output image, file name and histogram, displays the image and builds the one-line description
 * that getImageInfo returns; before the first init that description is still null.
 */
package belvaria.plugins.gui;

import belvaria.image.histo.Histo;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.tools.TileHistogram;
import belvaria.plugins.gui.tools.TileZoomed;

import java.awt.image.BufferedImage;

import org.jdesktop.layout.GroupLayout;

public class ImageLoaderGUI extends PluginPanel {
	
	BufferedImage bi;
	
	TileHistogram th;
	TileZoomed tz;
	
	private String imageInfo;
	
    public ImageLoaderGUI(ImageProcess ip) {
        super(ip);
        
        iv = new ImageViewer(ip);
        iv.setVisible(true);
        iv.setSize(128,128);
        iv.setPreferredSize(iv.getSize());
        viewerProcessPanel.add(iv);
        

		th = new TileHistogram(iv);
		iv.addInfoComponents(th);
		infoProcessPanel.add(th);
		
		tz = new TileZoomed(iv,31);
		iv.addInfoComponents(tz);
		infoProcessPanel.add(tz);
		
		th.setWidthWithComponent(infoProcessPanel);
		tz.updateSize();
    }
    
    @Override
    public void init() {
    	super.init();
    	
    	bi = (BufferedImage)ip.getParam("i_output");
    	iv.setImage(bi);

    	String filename = (String)ip.getParam("i_file");
    	int nbcolor = ((Histo)ip.getParam("i_histo")).getColorSize();
    	// update image info
    	filename = filename.substring(filename.lastIndexOf("/")+1);
    	// The width and height come from the output image and the colour count from this process's
    	// histogram, giving for example "title.png [256x224] 16 colors".
    	imageInfo = filename+" ["+bi.getWidth()+"x"+bi.getHeight()+"] "+nbcolor+ " colors";    	
    }

	@Override
	public String getImageInfo() {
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
			.add(0, 231, Short.MAX_VALUE)
		);
	}//GEN-END:initComponents

}
