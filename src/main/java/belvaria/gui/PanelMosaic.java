/*
 * Displays the image stored under "i_mosaic_image" in an ImageProcess, scaled by zoom, resizing
 * itself to that image on every paint. Horizontally it is centred in its parent, shifted by pos_x,
 * and vertically it is pinned to the top. palList is only stored and returned by the shown code.
 */
package belvaria.gui;

import belvaria.pce.PaletteList;
import belvaria.plugins.ImageProcess;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class PanelMosaic extends JPanel {

    PaletteList palList = null;
    private final ImageProcess ip;
    int zoom = 1;
    int pos_x = 0;
    int pos_y = 0;

    public PanelMosaic(ImageProcess ip) {
        this.ip = ip;
        initComponents();
    }

    public PaletteList getPalList() {
        return palList;
    }

    public void setPalList(PaletteList palList) {
        this.palList = palList;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (ip != null) {

            BufferedImage bi = (BufferedImage) ip.getParam("i_mosaic_image");
            if (bi != null) {

                // Size follows the image each paint: a 128x64 image at zoom 1 gives a 128x64
                // panel.
                setSize(bi.getWidth() * zoom, bi.getHeight() * zoom);
                setPreferredSize(getSize());
                // Whatever location a container gave this panel, paint moves it to y 0, centred
                // across the parent's width plus pos_x.
                setLocation(pos_x + (getParent().getWidth() - getWidth()) / 2, 0);
                g.drawImage(bi, 0, 0, bi.getWidth() * zoom, bi.getHeight() * zoom, null);
            }
        }
    }

    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }
}
