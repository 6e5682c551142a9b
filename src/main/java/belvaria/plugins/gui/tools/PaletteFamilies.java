/*
 * Paints the colour grid stored as the "i_mosaic_image" parameter of the ImageProcess, each Color
 * as a zoom-sized square, with rows from the outer array and columns from the inner ones. paint
 * and setZoom both size the panel to fit the grid, so a surrounding container can show all of it.
 */
package belvaria.plugins.gui.tools;

import belvaria.plugins.ImageProcess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A GUI item to display current image palettes found by the mosaic recognition
 */
public class PaletteFamilies extends JPanel {
    
    /**
     * Extra pixels added to both dimensions, beyond the grid and its 1 pixel margin.
     */
    public static final int BORDER_SIZE=1;
    /**
     * Zoom factor
     */
   int zoom=40;
    private ImageProcess ip;
    


    public PaletteFamilies(ImageProcess ip) {
        this.ip=ip;

        initComponents();
    }
    


    public void paint(Graphics g){
        Graphics2D g2=(Graphics2D)g;
        super.paint(g);
        Color [][] mosaic=(Color[][])ip.getParam("i_mosaic_image");
        // With no grid, nothing is drawn and the size is left unchanged.
        if (mosaic==null)return;
        for (int j=0;j<mosaic.length;j++)
            for (int i=0;i<mosaic[j].length;i++){
                g2.setColor(mosaic[j][i]);
                g2.fillRect(i*zoom,j*zoom,zoom,zoom);
            }
        // Width comes from the first row's length: 3 columns and 4 rows at zoom 40 give
        // 40*3+1+1=122 by 162.
        setSize(new Dimension(zoom*mosaic[0].length+1+BORDER_SIZE,zoom*mosaic.length+1+BORDER_SIZE));
        setPreferredSize(getSize());
            
    }
    /**
     * Getters/Setters
     */
    public int getZoom() {
        return zoom;
    }
    public void setZoom(int zoom) {
        this.zoom = zoom;
        // The size is recomputed here too, so a zoom change resizes the panel before the next
        // paint.
        Color [][] mosaic=(Color[][])ip.getParam("i_mosaic_image");
        if (mosaic!=null){
            setSize(new Dimension(zoom*mosaic[0].length+1+BORDER_SIZE,zoom*mosaic.length+1+BORDER_SIZE));
            setPreferredSize(getSize());
        }

    }
    


    private void initComponents() {


        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }

    
}
