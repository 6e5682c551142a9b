/*
 * Stacks a PanelMosaic and a PCEPalette for the same ImageProcess inside an absolutely positioned
 * panel. The palette list is read from the "i_pce_palette" parameter when the panel is built, and
 * read again on every paint. Before the children are painted, the palette is moved to 8 pixels
 * below the mosaic's bottom edge, so its place follows the mosaic's current height.
 */
package belvaria.gui;

import belvaria.pce.PaletteList;
import belvaria.plugins.ImageProcess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class PanelPCETile extends JPanel {

    ImageProcess ip;
    PCEPalette pcep;
    PanelMosaic pm;
    /**
     * At 160 pixels square the palette's 16x16 grid has 10-pixel cells.
     */
    public static final int DEFAULT_PALETTE_SIZE = 160;

    public PanelPCETile(ImageProcess ip) {
        initComponents();
        // The mosaic and the palette are placed by their own locations, not by the form's layout.
        setLayout(null);
        this.ip = ip;

        pm = new PanelMosaic(ip);
        pm.setSize(128, 128);
        pm.setPreferredSize(getSize());
        pm.setBackground(Color.red);
        pm.setOpaque(true);
        pm.setLocation(0, 140);
        pm.setVisible(true);
        // With a null layout, the BorderLayout constraint passed here plays no part in placement;
        // the set size and location do.
        add(pm, BorderLayout.CENTER);

        // The parameter may not be set yet; paint reads it again on each repaint.
        PaletteList pl = (PaletteList) ip.getParam("i_pce_palette");
        pcep = new PCEPalette();
        pcep.setPalList(pl);
        pcep.setSize(DEFAULT_PALETTE_SIZE, DEFAULT_PALETTE_SIZE);
        pcep.setPreferredSize(getSize());
        pcep.setBackground(Color.gray);
        pcep.setOpaque(true);
        // Both children start at (0, 140); paint moves the palette below the mosaic and the
        // mosaic's own paint moves it to y 0.
        pcep.setLocation(0, 140);
        pcep.setVisible(true);
        add(pcep, BorderLayout.SOUTH);
    }

    @Override
    public void paint(Graphics g) {

        // Refresh the palette and place it just below the mosaic
        PaletteList pl = (PaletteList) ip.getParam("i_pce_palette");
        if (pl != null) {
            pcep.setPalList(pl);
            // A mosaic at y 0 with height 128 puts the palette at y 0 + 128 + 8 = 136.
            pcep.setLocation(pcep.getX(), pm.getY() + pm.getHeight() + 8);
        }
        super.paint(g);
    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }
}
