/*
 * Draws one 8 by 8 tile of the ImageViewer's image enlarged by zoom, optionally through the
 * viewer's RGBMapper nearest-colour mapping. While a mouse button is held on the panel, pixels
 * whose colour differs from the pressed pixel are veiled in white and crossed in red. A box at the
 * top left then shows that pixel's RGB values and, when there is a mapper, its PCE components. The
 * press handler records the position, fills the text through mouseMoved and repaints; release
 * clears the flag and repaints.
 */
package belvaria.plugins.gui.tools;

import belvaria.InfoViewerChanged;
import belvaria.TileInfo;
import belvaria.image.histo.RGBMapper;
import belvaria.plugins.gui.ImageViewer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This panel display the zoomed Tile which pointed by the x,y parameters
 */
public class TileZoomed extends JPanel implements InfoViewerChanged,TileInfo {
    
    ImageViewer iv;
    /**
     * Screen pixels per tile pixel; the constructor replaces this default.
     */
    int zoom=2;
    Point cursor=new Point(0, 0);
    /**
     * Last press position in panel pixels; pixelAt turns it into a pixel of the tile.
     */
    Point cursorMousePressed=new Point(0, 0);
    boolean mousePressed=false;

    public TileZoomed(ImageViewer iv,int zoomFactor) {
        initComponents();
        this.iv=iv;
        zoom=zoomFactor;

    }
    
    public void updateSize() {
        // Each tile pixel takes zoom pixels, plus a 1 pixel border on both sides: zoom 16 gives
        // 8*16+2=130.
        Dimension d=new Dimension(8*zoom+2,8*zoom+2);
        setSize(d);
        setMaximumSize(d);
        setMinimumSize(d);
        setPreferredSize(d);
    }

    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        setToolTipText(null);
        setFont(new java.awt.Font("Arial", 0, 10));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                TileZoomed.this.mousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                TileZoomed.this.mouseReleased(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                TileZoomed.this.mouseMoved(evt);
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

    
    public void setTuleCursor(int x, int y) {
        // Tile position in tile units; tile x covers image columns 8x to 8x+7.
        cursor.x=x;cursor.y=y;
        repaint();
    }
    public void paint(Graphics g){
        super.paint(g);
        Graphics2D g2=(Graphics2D)g;
        BufferedImage bi=iv.getImage();
        // Stays 0 when there is no image; nothing is drawn then, since every pixel step needs the
        // image.
        int colorMousePressed=0;
        // The pressed pixel's colour is found from the press position, offset into the current
        // tile.
        if (bi!=null)colorMousePressed=bi.getRGB((cursor.x*8)+pixelAt(cursorMousePressed.x),(cursor.y*8)+pixelAt(cursorMousePressed.y));
      
        RGBMapper mapper=iv.getRGBMapper();

        for (int j=0;j<8;j++){
            for (int i=0;i<8;i++){
                if (bi!=null){
                    int c=bi.getRGB((cursor.x*8)+i ,(cursor.y*8)+j);

                    if (mapper==null){
                        g2.setColor(new Color( c ));
                    }
                    else {
                        // The mapped colour only changes what is drawn; the comparison with the
                        // pressed colour below uses the raw pixel.
                        Color c2=new Color(mapper.getNearRGBColor(c));
                        
                        g2.setColor(c2);
                    }

                    // Pixels start 1 pixel in and fill zoom-1, leaving a 1 pixel grid line: pixel
                    // (2,1) at zoom 16 fills x 33-47, y 17-31.
                    g2.fillRect( (i*zoom)+1,(j*zoom)+1,zoom-1,zoom-1);
                    if ( c!=colorMousePressed && mousePressed==true){
                        // A 70% white veil, with full opacity restored before the red diagonal,
                        // leaves only the pressed colour clearly visible.
                        g2.setComposite(AlphaComposite.SrcOver.derive(0.7f));
                        g2.setColor(Color.WHITE);
                        g2.fillRect( (i*zoom)+1,(j*zoom)+1,zoom-1,zoom-1);
                        g2.setComposite(AlphaComposite.SrcOver.derive(1f));
                        g2.setColor(Color.RED);
                         g2.drawLine((i*zoom)+1,(j*zoom)+1,((i+1)*zoom)+1,(j+1)*zoom+1);
                    }

                    if (mousePressed){
                        // A black box sized from the font metrics, at 90% opacity, holds the
                        // rgbInfo text in white at baseline 13; the composite returns to SrcOver
                        // afterwards.
                        g2.setComposite(AlphaComposite.SrcOver.derive(0.9f));
                        FontMetrics fm=g2.getFontMetrics();
                        g2.setColor(Color.BLACK);
                        g2.fillRect(3, 16-fm.getHeight(), fm.stringWidth(rgbInfo)+2,fm.getHeight());
                        g2.setColor(Color.WHITE);
                        g2.drawString(rgbInfo, 4, 13);
                        g2.drawRect(2, 15-fm.getHeight(), fm.stringWidth(rgbInfo)+2+1,fm.getHeight()+1);
                        g2.setComposite(AlphaComposite.SrcOver);
                    }


                }
                
            }
        }
        g2.dispose();
    }
    /**
     * Text for the overlay, set by mouseMoved; it stays null until an image pixel has been read.
     */
    private String rgbInfo;
    private void mousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mousePressed
        cursorMousePressed.x=evt.getX();
        cursorMousePressed.y=evt.getY();
        mousePressed=true;
        // mouseMoved runs before repaint so that rgbInfo holds the pressed pixel's text when paint
        // draws the overlay.
        mouseMoved(evt);
        repaint();
    }//GEN-LAST:event_mousePressed

    private void mouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mouseReleased
        // Clearing the flag removes the veil and the overlay on the next paint.
        mousePressed=false;
        repaint();
    }//GEN-LAST:event_mouseReleased

    private void mouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mouseMoved
        BufferedImage bi=iv.getImage();
        String pceRGB="";
        if (bi!=null){
            RGBMapper rgbm=iv.getRGBMapper();
            // The pixel read is the one at the last press position within the current tile.
            int c=bi.getRGB((cursor.x*8)+pixelAt(cursorMousePressed.x),(cursor.y*8)+pixelAt(cursorMousePressed.y));
            // Splits the packed int into 0-255 components: 0xFF8040 gives r=255, g=128, b=64.
            short r=(short)((c>>16)&255);
            short g=(short)((c>>8)&255);
            short b=(short)(c&255);
            // Without a mapper the PCE part stays empty and only the RGB values are shown.
            if (rgbm!=null)pceRGB="PCE_RGB("+rgbm.getPCEComposant(r)+","+rgbm.getPCEComposant(g)+","+rgbm.getPCEComposant(b)+")";
            rgbInfo="RGB("+r+","+g+","+b+") "+pceRGB;
        }

    }//GEN-LAST:event_mouseMoved


    /**
     * Pixel (0-7) of the tile under a position of this panel: pixels are drawn past a 1 pixel
     * border, and a press on the border or beyond the drawn tile takes the nearest pixel.
     */
    private int pixelAt(int pos) {
        // Subtracts the border, then divides and clamps: at zoom 16, position 40 gives 39/16=2,
        // position 0 gives 0, and 200 gives 12, clamped to 7.
        return Math.max(0,Math.min(7,(pos-1)/zoom));
    }

    public void imageModified(BufferedImage img) {
        // Only repaints, since paint reads the image from the viewer each time.
        repaint();
    }

    
}
