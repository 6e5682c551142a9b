/*
 * Draws a VRAM map from a set of tile lists, with a two-line legend below it. The map is a box for
 * the PCEScreen's whole VRAM, the BAT drawn from the box's start, and one span from the lowest to
 * the highest byte address any list covers. addTileList adds a list, resets the bounds and calls
 * updateData, which widens the bounds over all lists and repaints; paint then turns the bounds
 * into pixels. A part turns red with its own legend when the data starts inside the BAT or ends
 * past the VRAM size.
 */
package belvaria.vdc.gui.tools;

import belvaria.pce.TileList;
import belvaria.plugins.gui.PCEScreen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class VRAMStatus2 extends JPanel {
    private Color colorBAT = Color.ORANGE;
    private Color colorData = new Color(160, 160, 255);
    private Color colorVRAM = Color.GRAY;
    private PCEScreen pscr;
    /**
     * Each list appears at most once; contains uses equals, so an equal list is not added twice.
     */
    private List<TileList> allGFXData = new ArrayList<TileList>();
    private int minGfxAddr;
    private int maxGfxAddr;
    private static final int MARGIN_H = 6;
    private static final int MARGIN_V = 32;
    private static final int TITLE_SPACE = 16;

    public VRAMStatus2(PCEScreen pscr) {
        initComponents();
        this.pscr = pscr;
        // No tile list yet: the data starts at the end of VRAM, so nothing overlaps the BAT.
        minGfxAddr = pscr.getVRAMSizeInBytes();
    }

    /**
     * The bounds are reset to empty (min at VRAM size, max 0) before updateData, so the span is
     * recomputed from all lists rather than grown from the old one.
     */
    public void addTileList(TileList tl) {
        if (!allGFXData.contains(tl)) allGFXData.add(tl);
        minGfxAddr = this.pscr.getVRAMSizeInBytes();
        maxGfxAddr = 0;
        updateData();
    }

    /**
     * Empties the list but keeps the current bounds and does not repaint, so the old span stays
     * until addTileList recomputes it.
     */
    public void cleanTileList() {
        allGFXData.clear();
    }

    /**
     * Bounds only widen here, and 32 is added to the maximum on every call. Example: one list with
     * lower word address 0x1000 and upper 0x17F0 gives min 0x2000 and max 0x2FE0 + 32 = 0x3000
     * bytes.
     */
    public void updateData() {
        for (int i = 0; i < allGFXData.size(); i++) {
            // Word addresses are doubled into bytes before they are compared with the bounds.
            int firstAddr = allGFXData.get(i).getLowerAddr() << 1;
            if (firstAddr < minGfxAddr) minGfxAddr = firstAddr;
            int lastAddr = allGFXData.get(i).getLUpperAddr() << 1;
            if (lastAddr > maxGfxAddr) maxGfxAddr = lastAddr;
        }
        maxGfxAddr += 32;
        System.out.println(minGfxAddr + ":" + maxGfxAddr);

        repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(Color.BLACK);
        g2.drawString("VRAM : " + (pscr.getVRAMSizeInBytes() / 1024) + " Kb",MARGIN_H, 12);

        // The box leaves MARGIN_H on each side, TITLE_SPACE above for the title and MARGIN_V below
        // for the legend.
        int statBoxWidth = getWidth() - (MARGIN_H * 2);
        int statBoxheight = (getHeight() - TITLE_SPACE - MARGIN_V);
        int statBoxPosX = MARGIN_H;
        int statBoxPosY = TITLE_SPACE;

        g2.setColor(colorVRAM);
        g2.fillRect(statBoxPosX, statBoxPosY, statBoxWidth, statBoxheight);

        String legendBAT = "BAT in VRAM";
        Color batLegendColor = colorBAT;
        // Data starting below the BAT's byte size overlaps the BAT, which is drawn from the start
        // of the box. Example: a 2048-byte BAT with data from byte 1024 turns red.
        if (minGfxAddr < pscr.getBATSizeInBytes()) {
            batLegendColor = Color.RED;
            legendBAT = "BAT is scratched by GFX data";
        }
        // Example: 2048 BAT bytes of 65536 in a 384-pixel box give 12 pixels.
        int sizeBatinPercent = (int) ((pscr.getBATSizeInBytes() / (double) pscr.getVRAMSizeInBytes()) * statBoxWidth);
        g2.setColor(batLegendColor);
        g2.fillRect(statBoxPosX, statBoxPosY, sizeBatinPercent, statBoxheight);

        // With VRAM of 65536 bytes, the example bounds 0x2000 and 0x3000 in a 384-pixel box give a
        // span from pixel 48 to pixel 72.
        int addrStartPosX = (int) ((minGfxAddr / (double) pscr.getVRAMSizeInBytes()) * statBoxWidth);
        int addrEndPosX = (int) ((maxGfxAddr / (double) pscr.getVRAMSizeInBytes()) * statBoxWidth);
        String legendGfxData = "GFX DATA in VRAM";
        Color gfxLegendColor = colorData;
        // A span past the VRAM end is cut at the box width and shown in red.
        if (maxGfxAddr > pscr.getVRAMSizeInBytes()) {
            System.out.println("memory overflow");
            System.out.println(minGfxAddr + ":" + maxGfxAddr);
            addrEndPosX = statBoxWidth;
            gfxLegendColor = Color.RED;
            legendGfxData = "GFX DATA is overflow or BAT size is too small";
        }
        g2.setColor(gfxLegendColor);
        // Before any tile list is added, min is the VRAM size and max is 0, so for any box wider
        // than MARGIN_H the width is negative and fillRect draws nothing.
        g2.fillRect(addrStartPosX, statBoxPosY, addrEndPosX - addrStartPosX + statBoxPosX, statBoxheight);

        g2.setColor(Color.BLACK);
        g2.drawRect(statBoxPosX, statBoxPosY, statBoxWidth, statBoxheight);

        g2.setColor(batLegendColor);
        // Legend swatches sit 2 pixels below the box and 14 pixels apart, with their text at x 20.
        g2.fillRect(MARGIN_H, statBoxPosY + statBoxheight + 2, 12, 12);
        g2.setColor(gfxLegendColor);
        g2.fillRect(MARGIN_H, statBoxPosY + statBoxheight + 2 + 14, 12, 12);

        g2.setColor(Color.BLACK);
        g2.drawString(legendBAT, 20, statBoxPosY + statBoxheight + 2 + 10); 
        
        g2.setColor(Color.BLACK);
        g2.drawRect(MARGIN_H, statBoxPosY + statBoxheight + 2, 12, 12);
        g2.drawRect(MARGIN_H, statBoxPosY + statBoxheight + 2+14, 12, 12);
        
        g2.setColor(Color.BLACK);
        g2.drawString(legendGfxData, 20, statBoxPosY + statBoxheight + 2 + 14 + 10); 
    }

    private void initComponents() {
        setBorder(BorderFactory.createEtchedBorder());
        setFont(new Font("Arial", 0, 10));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                                  .add(0, 396, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(0, 70, Short.MAX_VALUE));
    }
}
