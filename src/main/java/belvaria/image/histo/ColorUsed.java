/*
 * Paints the colour-by-tile usage matrix that BitmapPalette builds. A strip of colour swatches
 * runs along the top, one column per colour, each factor pixels wide. Below it, each tile is a
 * row: cells of used colours are filled with that colour and unused cells are white or light grey.
 * Grey guides split the columns into groups of 16, and a line graph at the bottom shows how many
 * tiles use each colour. The panel's size is fixed in the constructor to fit 256 columns.
 */
package belvaria.image.histo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class ColorUsed extends JPanel {

    int factor;
    List<BitmapPalette.ColumnTules> cu = new ArrayList<BitmapPalette.ColumnTules>();
    Histo h;

    public ColorUsed(List<BitmapPalette.ColumnTules> cu, Histo h, int factor) {
        initComponents();
        this.factor = factor;
        this.cu = cu;
        this.h = h;


        // With factor 4 this is 4 * 256 + 20 = 1044 wide, a 10-pixel margin on each side, and 1024
        // + 140 = 1164 high.
        Dimension d = new Dimension(factor * 256 + 10 * 2, factor * 256 + 140);
        setSize(d);
        setMaximumSize(d);
        setMinimumSize(d);
        setPreferredSize(d);

    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The swatch strip is three factors tall, and column i shows the colour of cu's i-th
        // entry.
        for (int i = 0; i < h.getColorSize(); i++) {
            g.setColor(new Color(h.hcl.get(cu.get(i).colorIndex).color));
            g.fillRect(i * factor + 10, 0, factor - 1, 3 * factor - 1);
        }
        for (int i = 0; i < 17; i++) {
            g.setColor(Color.GRAY);
            // 17 lines bound 16 groups of 16 colours; at factor 4 they fall at x = 9, 73, 137 and
            // so on, one pixel left of each group.
            g.drawLine(9 + i * factor * 16, 3 * factor, 9 + i * factor * 16, factor * 256 + 3 * factor);
        }
        // Toggled after every cell across the whole matrix, so unused cells alternate between
        // white and light grey along the column-by-column drawing order.
        boolean row = true;
        for (int i = 0; i < cu.size(); i++) {
            for (int j = 0; j < cu.get(i).colorUsed.length; j++) {
                boolean bitc = cu.get(i).colorUsed[j];
                if (bitc) {
                    if (row) {
                        g.setColor(Color.DARK_GRAY);
                    } else {
                        g.setColor(Color.black);
                    }

                    g.setColor(new Color(h.hcl.get(cu.get(i).colorIndex).color));
                    g.fillRect(i * factor + 10, j * factor + 3 * factor, factor - 1, factor - 1);
                } else {
                    if (row) {
                        g.setColor(Color.white);
                    } else {
                        g.setColor(Color.lightGray);
                    }
                }
                // Fills the cell with the colour chosen above: the histogram colour for a used
                // cell, white or light grey for an unused one.
                g.fillRect(i * factor + 10, j * factor + 3 * factor, factor - 1, factor - 1);
                row = !row;
            }
        }


        // Line graph of the number of tiles using each color
        for (int i = 0; i < cu.size(); i++) {
            g.setColor(Color.GRAY);
            if (i == 0) {
                // The baseline is at y = factor * 283, which is 1132 at factor 4, and each point
                // rises numb pixels above it; the first segment starts at the baseline and each
                // later one joins the previous colour's count to this one's.
                g.drawLine(10 + i * factor, factor * 280 + 3 * factor, 10 + i * factor + factor - 1, factor * 280 + 3 * factor - cu.get(i).numb);
            } else {
                g.drawLine(10 + i * factor, factor * 280 + 3 * factor - cu.get(i - 1).numb, 10 + i * factor + factor - 1, factor * 280 + 3 * factor - cu.get(i).numb);
            }
        }
    }

    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 300, Short.MAX_VALUE));
    }
}
