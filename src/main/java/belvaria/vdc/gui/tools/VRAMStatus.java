/*
 * Paints a horizontal bar of VRAM use: grey for the whole 0x10000 bytes, green from the left edge
 * for the BAT, and orange right after it for the data, with both byte counts written over it.
 * Values arrive through update, which stores them and repaints.
 */
package belvaria.vdc.gui.tools;

import belvaria.pce.BAT;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class VRAMStatus extends JPanel {
    private byte[] data;
    /**
     * Scale for both parts: 0x10000 bytes map to the full panel width.
     */
    private final static int VRAM_SIZE = 0x10000;
    private BAT bat;
    private Color colorBAT = Color.GREEN;
    private Color colorData = Color.ORANGE;
    private Color colorVRAM = Color.GRAY;

    public VRAMStatus(byte[] data, BAT bat) {
        initComponents();

        update(data, bat);
    }

    public void update(byte[] data, BAT bat) {
        this.data = data;
        this.bat = bat;
        repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(colorVRAM);
        g2.fillRect(0, 0, getWidth(), getHeight());
        int batSize = 0;
        int dataSize = 0;
        int witdthData = 0;
        int witdhBat = 0;
        if (bat != null) {
            // Two bytes per BAT entry. Example: a 32 by 32 BAT is 2048 bytes, 1/32 of VRAM, which
            // is 12 pixels of a 398-pixel-wide panel.
            batSize = bat.getWidth() * bat.getHeight() * 2;
            double batPercent = batSize / (double) VRAM_SIZE;
            witdhBat = (int) (batPercent * this.getWidth());
            g2.setColor(colorBAT);
            g2.fillRect(0, 0, witdhBat, getHeight());
        }

        if (data != null) {
            dataSize = data.length;
            double dataPercent = dataSize / (double) VRAM_SIZE;
            witdthData = (int) (dataPercent * this.getWidth());

            g2.setColor(colorData);
            // Drawn from the BAT part's right edge, so the bar shows the two sizes side by side,
            // not the data's VRAM address.
            g2.fillRect(witdhBat, 0, witdthData, getHeight());
        }
        g2.setColor(Color.BLACK);
        g2.drawString("BAT : " + batSize + " bytes", 100, (getHeight() / 2) - 12);
        g2.drawString("DATA : " + dataSize + " bytes", 100, (getHeight() / 2));
    }

    private void initComponents() {
        setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        setFont(new Font("Arial", 0, 10));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 398, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 72, Short.MAX_VALUE));
    }
}
