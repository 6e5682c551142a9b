/*
 * Draws a PaletteList as a 16x16 grid of colour cells and shows the PCE red, green and blue values
 * of the cell under the mouse as a tooltip. Entries the palette returns as null are drawn as a red
 * cross. paint and mouseMoved divide the panel into cells of the same size and ask for entries in
 * the same (row, column) order, so a tooltip always matches the cell drawn under the pointer.
 * Nothing is drawn and no tooltip update happens until setPalList has been given a list.
 */
package belvaria.gui;

import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class PCEPalette extends JPanel {

    PaletteList palList = null;

    public PCEPalette() {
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
        if (palList != null) {
            // Cell size comes from integer division, so a 160-pixel panel gives 10-pixel cells,
            // and any remainder when the size is not a multiple of 16 stays blank at the right and
            // bottom.
            int pw = getWidth() / 16;
            int ph = getHeight() / 16;
            for (int j = 0; j < 16; j++) {
                for (int i = 0; i < 16; i++) {
                    PCEColor pceCol = palList.getColorFromPalette(j, i);
                    if (pceCol != null) {
                        g.setColor(pceCol.getColor());
                        // Filling one pixel less than the cell in each direction leaves a
                        // one-pixel gap between neighbouring cells.
                        g.fillRect(i * pw, j * ph, pw - 1, ph - 1);
                    } else {
                        //Not defined
                        g.setColor(Color.red);
                        // This line and the next draw the two diagonals of the cell, forming the
                        // red cross.
                        g.drawLine(i * pw, j * ph, (i + 1) * pw - 1, (j + 1) * ph - 1);
                        g.drawLine(i * pw, (j + 1) * ph - 1, (i + 1) * pw - 1, j * ph);
                    }
                }
            }
        }
    }

    private void initComponents() {
        // Setting any tooltip text registers the panel with Swing's tooltip manager; mouseMoved
        // then replaces this text as the pointer moves.
        setToolTipText("RGB(0,0,0)");
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                PCEPalette.this.mouseMoved(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }

    private void mouseMoved(MouseEvent evt) {
        if (palList == null) {
            return;
        }
        // Same cell size as paint: on a 160-pixel-wide panel, x = 35 gives 35 / 10 = column 3.
        int palx = evt.getX() / (getWidth() / 16);
        int paly = evt.getY() / (getHeight() / 16);
        // Row first, then column, the same order paint uses.
        PCEColor pceCol = palList.getColorFromPalette(paly, palx);
        if (pceCol != null) {
            setToolTipText("RGB(" + pceCol.getPCERed() + "," + pceCol.getPCEGreen() + "," + pceCol.getPCEBlue() + ")");
        } else {
            setToolTipText("Not defined");
        }
    }
}
