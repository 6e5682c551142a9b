/*
 * Draws a 16 by 16 grid of console palette colours taken from the "i_pce_palette" parameter of the
 * ImageProcess, one row per palette and one column per colour index, with row numbers at the left
 * and a text line above. A mouse press picks a cell as the cursor (xcursor is the index, ycursor
 * the palette) and repaints. paint then outlines that cell in green, marks other cells holding the
 * same colour value, and prints the palette, index and RGB components. setTuleCursor, called with
 * tile coordinates, asks the palettes-tiles mapper which palette that tile uses and highlights its
 * row number in red.
 */
package belvaria.plugins.gui.tools;

import belvaria.InfoViewerChanged;
import belvaria.TileInfo;
import belvaria.image.PalettesTilesPCEMapper;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;
import belvaria.plugins.ImageProcess;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A GUI item to display current palette and tile palette
 */
public class PCEPalettes extends JPanel implements InfoViewerChanged,TileInfo {
    
    /**
     * Zoom factor
     */
   int zoom=8;
    /**
     * Source of the palette list and of the palettes-tiles mapper, both read by name through
     * getParam each time they are needed.
     */
    private final ImageProcess ip;

    /**
     * Palette row used by the tile given to setTuleCursor; while null every row number is black,
     * otherwise that row is red and the others grey.
     */
    private Integer paletteSelected;
    /**
     * Pixel origin of the grid; the text line sits above it at baseline 10, and row numbers sit to
     * its left at xpos_pal-14.
     */
    private int xpos_pal=20;
    private int ypos_pal=12;
    /**
     * Cursor cell, kept in 0-15 by the mouse handler: xcursor is the colour index (column),
     * ycursor the palette (row).
     */
    private int xcursor=0;
    private int ycursor=0;
    PCEColor colSelected;
    

    public PCEPalettes(ImageProcess ip) {
        this.ip=ip;

        initComponents();
    }
    


    public void paint(Graphics g){
        Graphics2D g2=(Graphics2D)g;
        super.paint(g);
        PaletteList pl=(PaletteList)ip.getParam("i_pce_palette");
        if (pl!=null){

            // The label's RGB text is read from the colour under the cursor; a missing colour, as
            // in the null cells of the grid loop below, gives no RGB text.
            colSelected=pl.getColorFromPalette(ycursor,xcursor);

            g2.setColor(Color.BLACK);
            g2.drawString("PALETTE:"+ycursor+" INDEX:"+xcursor+(colSelected==null ? "" : " RGB("+colSelected.getPCERed()+","+colSelected.getPCEGreen()+","+colSelected.getPCEBlue()+")"), xpos_pal, 10);
            for (int j=0;j<16;j++){
                if (paletteSelected!=null){
                    if (paletteSelected.intValue()==j){
                        g2.setColor(Color.RED);
                    }
                    else g2.setColor(Color.GRAY);
                }
                else 
                    g2.setColor(Color.BLACK);
                // Single-digit numbers move 7 pixels right so they end where two-digit ones do;
                // the baseline lies zoom-4 below the row top, 16 for row 0 at the defaults, inside
                // the row.
                if (j<10)g2.drawString(""+j,(0*zoom)+7+xpos_pal-14, (j*zoom)+zoom+ypos_pal-4);
                else g2.drawString(""+j,(0*zoom)+xpos_pal-14, (j*zoom)+zoom+ypos_pal-4);

            }
            for (int j=0;j<16;j++)
                for (int i=0;i<16;i++){
                    PCEColor pceCol=pl.getColorFromPalette(j,i);
                    if (pceCol!=null){
                          
                        g2.setColor(pceCol.getColor());
                        
                        // Filling zoom-1 pixels leaves a 1 pixel gap between cells; at zoom 8,
                        // cell (2,3) fills x 36-42, y 36-42.
                        g2.fillRect((i*zoom)+xpos_pal,(j*zoom)+ypos_pal,zoom-1,zoom-1);
                        if (xcursor==i && ycursor==j){
                            g2.setColor(Color.GREEN);
                            g2.drawRect((i*zoom)+xpos_pal-1,(j*zoom)+ypos_pal-1,zoom,zoom);
                        }
                        else if ( colSelected!=null && pceCol.getPCEShort()==colSelected.getPCEShort() ){
                            // Cells holding the same colour value as the cursor cell, compared by
                            // getPCEShort, get a short diagonal in the panel background colour
                            // across their lower-left corner.
                            g2.setColor(getBackground());
                            g2.drawLine((i*zoom)+xpos_pal-1,(j*zoom)+ypos_pal-1+zoom/2,(i*zoom)+xpos_pal-1+zoom/2,(j+1)*zoom+ypos_pal-1);
                        }
                    }
                    else{
                        // A missing colour leaves the cell unfilled and crossed by a red diagonal.
                        g2.setColor(Color.red);
                        g2.drawLine((i*zoom)+xpos_pal                   ,(j*zoom)+ypos_pal,  (i*zoom)+xpos_pal+zoom-2,(j*zoom)+ypos_pal+zoom-2);
                    }

                }
        }
    }
    /**
     * Getters/Setters
     */
    public int getZoom() {
        return zoom;
    }
    public void setZoom(int zoom) {
        // Only the drawing and the mouse-to-cell mapping use zoom, so a repaint is all a change
        // needs.
        this.zoom = zoom;
        repaint();
        
    }
    
    /**
     * No work here: the palette is read again on every paint.
     */
    public void imageModified(BufferedImage img) {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        setFont(new java.awt.Font("Arial", 0, 10));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });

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
    }// </editor-fold>//GEN-END:initComponents

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // Maps the press to a cell, then masks with 15 to keep the result in 0-15: x=45 at zoom 8
        // gives (45-20)/8=3, while x=200 gives 22, masked to 6.
        xcursor=((evt.getX()-xpos_pal))/zoom&15;
        ycursor=((evt.getY()-ypos_pal))/zoom&15;
        repaint();
    }//GEN-LAST:event_formMousePressed

    public void setTuleCursor(int x, int y) {
        // Without an ImageProcess the highlight is left as it was and only a repaint happens.
        if (ip!=null){
            PalettesTilesPCEMapper ptmap=(PalettesTilesPCEMapper)ip.getParam("i_palettes_tiles_mapper");
            // The tile coordinates go to the mapper as a Point, and its answer becomes the
            // highlighted row.
            paletteSelected=ptmap.getPaletteNumberOfTiles(new Point(x,y));
        }
        repaint();
    }

    
}
