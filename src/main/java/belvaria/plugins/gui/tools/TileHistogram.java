/*
 * Shows the colour histogram of one 8 by 8 tile of the ImageViewer's image. The tile's pixels are
 * copied into a reusable buffer, ImageTools.computeHistogram counts them, and paint draws one bar
 * per colour found. setTuleCursor moves to another tile given in tile units, recomputes the
 * histogram and refreshes the label, which prints the tile position and colour count. The
 * histogram field is filled in the constructor before any paint, and both paint and the label read
 * it.
 */
package belvaria.plugins.gui.tools;

import belvaria.ImageTools;
import belvaria.InfoViewerChanged;
import belvaria.TileInfo;
import belvaria.image.histo.Histo;
import belvaria.image.histo.HistoColor;
import belvaria.plugins.gui.ImageViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This panel display the histogram of a Tile which pointed by the x,y parameters
 */
public final class TileHistogram extends JPanel implements InfoViewerChanged,TileInfo{

    ImageViewer iv;
    /**
     * 8x8 buffer reused for every tile; when new it is all black, and when the viewer has no image
     * it keeps the last tile copied.
     */
    BufferedImage tule=new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    /**
     * Histogram of the current tile: hcl lists its colours, and hs gives the most and least
     * displayed ones.
     */
    Histo h;
    /**
     * Tile position in tile units; tile x covers image columns 8x to 8x+7.
     */
    Point cursor=new Point(0, 0);

    public TileHistogram(ImageViewer iv) {
        initComponents();
        // iv must be set before computeHisto, which reads its image, and computeHisto must run
        // before updateInfo and paint, which read h.
        this.iv=iv;
        // BorderLayout replaces the GroupLayout set by initComponents, with the info panel at the
        // top and the histogram panel filling the rest; the histogram panel gets no layout because
        // the bars are painted directly.
        setLayout(new BorderLayout());
        add(jPanelInfo,BorderLayout.PAGE_START);
        add(jPanelHisto,BorderLayout.CENTER);
        jPanelInfo.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jPanelHisto.setLayout(null);     
        computeHisto();
        updateInfo();
    }
    /**
     * Set a width and height of a jComponent to this panel  
     * @param jc the jcomponent
     */
    public void setWidthWithComponent(JComponent jc){
        // Height is fixed at 120 and width is copied from jc; setting all four size hints keeps
        // layouts from stretching or shrinking the panel.
        Dimension d=new Dimension(jc.getWidth(),120);
        setSize(d);
        setMaximumSize(d);
        setMinimumSize(d);
        setPreferredSize(d);

    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelHisto = new javax.swing.JPanel();
        jPanelInfo = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(102, 102, 102));

        jPanelHisto.setBackground(new java.awt.Color(255, 255, 255));

        org.jdesktop.layout.GroupLayout jPanelHistoLayout = new org.jdesktop.layout.GroupLayout(jPanelHisto);
        jPanelHisto.setLayout(jPanelHistoLayout);
        jPanelHistoLayout.setHorizontalGroup(
            jPanelHistoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanelHistoLayout.setVerticalGroup(
            jPanelHistoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 264, Short.MAX_VALUE)
        );

        jPanelInfo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setFont(new java.awt.Font("Arial", 0, 12));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText("jLabel1");
        jLabel1.setAlignmentY(0.0F);

        org.jdesktop.layout.GroupLayout jPanelInfoLayout = new org.jdesktop.layout.GroupLayout(jPanelInfo);
        jPanelInfo.setLayout(jPanelInfoLayout);
        jPanelInfoLayout.setHorizontalGroup(
            jPanelInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelInfoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(341, Short.MAX_VALUE))
        );
        jPanelInfoLayout.setVerticalGroup(
            jPanelInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelInfoLayout.createSequentialGroup()
                .add(jLabel1)
                .add(0, 4, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanelHisto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelHisto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelInfo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents





    public void setTuleCursor(int x, int y) {
        cursor.x=x;
        cursor.y=y;
        // The histogram is recomputed before the label update, because updateInfo reads its colour
        // count.
        computeHisto();
        repaint();
        updateInfo();
        
    }    


    public void paint(Graphics g){
        super.paint(g);
        // Bar width splits the histogram panel width evenly, and posx centres the bars: 200 pixels
        // and 6 colours give wh=33 and posx=(200-198)/2=1.
        int wh=jPanelHisto.getWidth()/h.hcl.size();
        int posx=((jPanelHisto.getWidth()-(wh*h.hcl.size())))>>1;
        // Drawing is in this panel's coordinates, where the info panel sits above the histogram
        // panel, so the label height is added to move the baseline down.
        int hmax=(jPanelHisto.getHeight()-2)-4+jLabel1.getHeight();
        for (int i=0;i<h.hcl.size();i++){
            HistoColor ho=h.hcl.get(i);
            int ampl=ho.pixels.size();
            // Heights scale against the most displayed colour: with 94 pixels between the label
            // height and hmax, a colour of 16 pixels against a maximum of 32 gets 47; any bar
            // shorter than 5 is raised to 5, so every colour stays visible.
            int posy=(ampl*(hmax-jLabel1.getHeight()))/h.hs.getColorMostDisplay().pixels.size();
            if (posy<5)posy=5;
            g.setColor(new Color(ho.color));
            g.fillRect(  (i*wh)+posx , hmax-posy,wh-1,posy);
            // A 1 pixel line under the bar marks the most displayed colour in red and the least
            // displayed in green; the match is by reference, against the same HistoColor objects.
            if (ho==h.hs.getColorMostDisplay()){
                g.setColor(Color.red);
                g.drawRect( (i*wh)+posx ,hmax+1, wh-1-1, 1 );
            }
            else if (ho==h.hs.getColorLessDisplay()){
                g.setColor(Color.green);
                g.drawRect( (i*wh)+posx ,hmax+1, wh-1-1, 1 );
            }


        }
    }

    public void imageModified(BufferedImage img) {
        // Only repaints: the histogram stays as computed from the old image until setTuleCursor is
        // called again.
        repaint();
    }
    private void updateInfo(){
        jLabel1.setText(" Tile ("+cursor.x+","+cursor.y+")"+" color="+h.getColorSize());

    }
    /**
     * compute the Tile histogram
     */
    private void computeHisto(){
        BufferedImage bi=iv.getImage();

        // Copies the 8x8 block starting at image pixel (cursor.x*8, cursor.y*8) one pixel at a
        // time.
        for (int ty=0;ty<8;ty++)
            for (int tx=0;tx<8;tx++){
                if (bi!=null){
                    tule.setRGB(tx, ty,   bi.getRGB((cursor.x*8)+tx ,(cursor.y*8)+ty) );

                }
            }
            // A new Histo is built on each call, so counts never carry over from one tile to the
            // next.
            h=ImageTools.computeHistogram(tule,new Histo());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanelHisto;
    private javax.swing.JPanel jPanelInfo;
    // End of variables declaration//GEN-END:variables
}
