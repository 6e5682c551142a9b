/*
 * Displays the palette step's output. Besides the viewer, tile histogram, zoom tile and palette
 * slider, the constructor builds a palettes widget that is stored in otherParams and registered as
 * a viewer info component. init shows the output image and posts getImageInfo's summary to the
 * kernel text info. That summary pairs the tile grid size with the histogram's colour count, which
 * it labels as used palettes.
 */
package belvaria.plugins.gui;

import belvaria.Kernel;
import belvaria.gui.PanelPCETile;
import belvaria.image.histo.Histo;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.tools.PCEPalettes;
import belvaria.plugins.gui.tools.PaletteFamilies;
import belvaria.plugins.gui.tools.TileHistogram;
import belvaria.plugins.gui.tools.TileZoomed;
import belvaria.plugins.gui.tools.options.PaletteSlider;

import java.awt.image.BufferedImage;

import org.jdesktop.layout.GroupLayout;

public class ImagePCEPaletteGUI extends PluginPanel {
	
	PanelPCETile ppt;	
	TileHistogram th;
	TileZoomed tz;
	private PaletteSlider pSlider;
	private PCEPalettes pcePal;
	private PaletteFamilies pceFam;
	
    public ImagePCEPaletteGUI(ImageProcess ip) {
        super(ip);
        
        // Image viewer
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
		
		pSlider = new PaletteSlider(ip);
		infoProcessPanel.add(pSlider);
		pSlider.setVisible(true);
		
		th.setWidthWithComponent(infoProcessPanel);
		tz.updateSize();
		// The palettes widget is drawn at zoom 14 and placed at (10,20). It is kept in otherParams
		// rather than added to the info panel, unlike the slider and tiles above.
		pcePal = new PCEPalettes(ip);
		pcePal.setZoom(14);
		// Add to otherParams
		otherParams.add(pcePal); 
		pcePal.setLocation(10, 20);
		pcePal.setVisible(true);
		iv.addInfoComponents(pcePal);
    }

	@Override
	public void init() {
		BufferedImage bi = (BufferedImage)ip.getParam("i_output");
		iv.setImage(bi);
		// Update textinfo
		Kernel.getInstance().setTextInfo(getImageInfo());
		repaint();
	}
	
	@Override
	public String getImageInfo() {
    	// Get the size of the image in tiles
    	Histo histoImgDest = (Histo)ip.getParam("i_histo");
    	BufferedImage bi = (BufferedImage)ip.getParam("i_output");
    	
    	// Uses the same tile arithmetic as the other panels: width and height are shifted right by
    	// 3, so a 320x240 output reads "40x30 tiles".
    	String imageInfo = (bi.getWidth()>>3)+"x"+(bi.getHeight()>>3)+" tiles - "+histoImgDest.getColorSize()+" used palettes";	
		return imageInfo;
	}
	
	@Override
	 public void closeAllParamatersWindow()
	{
        // Only delegates to the superclass; this panel closes nothing extra of its own.
        super.closeAllParamatersWindow();
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 553, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 444, Short.MAX_VALUE)
		);
	}//GEN-END:initComponents

}
