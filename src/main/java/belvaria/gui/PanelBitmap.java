/*
 * Displays the image stored under "i_output" in an ImageProcess, scaled by an integer zoom, and
 * lets the user drag it around when it is larger than its parent. Each paint resizes the panel to
 * the scaled image and recentres it in the parent, shifted by the pan offsets pos_x and pos_y.
 * Dragging changes those offsets and setZoom resets them, and both then repaint so that the new
 * position is applied. The panel must sit inside a parent when painted, since paint reads the
 * parent's size.
 */
package belvaria.gui;

import belvaria.plugins.ImageProcess;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class PanelBitmap  extends JPanel {
 
    ImageProcess ip;
    int zoom = 1;
    int pos_x = 0;
    int pos_y = 0;
    
    public PanelBitmap(ImageProcess ip ){
        initComponents();
        this.ip = ip;
    }
    
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (ip != null) {
            BufferedImage bi = (BufferedImage) ip.getParam("i_output");
            if (bi != null) {
                // The size is recomputed on every paint: a 256x224 image at zoom 2 makes the panel
                // 512x448.
                setSize(bi.getWidth() * zoom, bi.getHeight()* zoom);
                setPreferredSize(getSize());
                // Centring: in a 400-wide parent a 512-wide panel gets x = pos_x + (400 - 512) / 2
                // = pos_x - 56.
                setLocation(pos_x+(getParent().getWidth() - getWidth()) / 2, pos_y+(getParent().getHeight() - getHeight()) / 2);
                g.drawImage(bi, 0, 0, bi.getWidth() * zoom, bi.getHeight() * zoom, null);
            }
        }
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        // The offsets are cleared so a newly zoomed image starts centred again.
        pos_y=0;
        pos_x=0;
        repaint();
    }

    
    private void initComponents() {
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }

    // Pans the image only along the axes where it is larger than its parent
    private void formMouseDragged(MouseEvent evt) {
        if (getWidth() > getParent().getWidth()) {
            // The offset moves by the pointer's distance from the panel centre: a drag at x = 300
            // on a 512-wide panel adds 300 - 256 = 44.
            pos_x += evt.getPoint().x-(getWidth()/2);
        }
        if (getHeight() > getParent().getHeight()) {
            pos_y += evt.getPoint().y-(getHeight()/2);
        }
        repaint();
    }
}
