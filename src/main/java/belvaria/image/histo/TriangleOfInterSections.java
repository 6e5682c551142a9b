/*
 * Shows in a Swing panel how many image tiles each pair of palette colors shares. The constructor
 * folds the pair matrix ist into moreUsed, a per-tile count; ist is read only where the first
 * index is below the second, and its lists hold row-major 8x8 tile numbers. paint draws the
 * triangle of pairs in red shades and the image at half size in the lower left. For the color at
 * the cursor, paint also outlines the tiles it shares on both the image and the count map. Clicks
 * and drags move cursorClick and repaint.
 */
package belvaria.image.histo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class TriangleOfInterSections extends JPanel {

    BufferedImage img;
    int sizePalette = 256;
    int sizePalettePCE = 16;
    int factor = 2;
    List<Integer>[][] ist;
    Point cursorClick = new Point(1, 1);
    /**
     * Largest pair list size; paint scales it to red 255.
     */
    int maxInterSection = 0;
    /**
     * Peak of moreUsed, found in the constructor and scaled to red 255 in paint.
     */
    int maxmoreUsed = 0;
    Histo h;
    int[][] moreUsed;

    public TriangleOfInterSections(List<Integer>[][] ist, int mis, int factor, BufferedImage img, Histo h) {
        initComponents();
        this.ist = ist;
        this.maxInterSection = mis;
        this.img = img;
        this.factor = factor;
        this.h = h;
        setLayout(new BorderLayout());
        Dimension d = new Dimension(sizePalette * factor, sizePalette * factor);
        setSize(d);
        setMaximumSize(d);
        setMinimumSize(d);
        setPreferredSize(d);
        // One counter per 8x8 tile, rows by columns; partial tiles at the right or bottom edge are
        // dropped by the integer division.
        moreUsed = new int[img.getHeight() / 8][img.getWidth() / 8];

        int numTuleCol = img.getWidth() / 8;

        // cur is 1-based, and color cur-1 is paired with every other color, i skipping cur-1: with
        // 4 colors and cur 2, i = 0, 1, 2 read ist[0][1], ist[1][2], ist[1][3].
        for (int cur = 1; cur <= h.getColorSize(); cur++) {
            List<Integer> tuleUsed = new ArrayList<>();
            for (int i = 0; i < h.getColorSize() - 1; i++) {
                List<Integer> tu = null;
                if (i < cur - 1) {
                    tu = ist[i][cur - 1];
                } else {
                    tu = ist[cur - 1][i + 1];
                }

                for (int j = 0; j < tu.size(); j++) {
                    tuleUsed.add(tu.get(j));
                }
            }
            // No duplicates are removed here, so a tile shared with several colors adds once per
            // pair.
            for (int i = 0; i < tuleUsed.size(); i++) {
                int tulenum = tuleUsed.get(i);
                // Tile numbers are row-major: with 32 columns, tile 70 is row 2, column 6.
                int row = tulenum / numTuleCol;
                int col = tulenum - (numTuleCol * row);
                moreUsed[row][col]++;
                if (moreUsed[row][col] > maxmoreUsed) {
                    maxmoreUsed = moreUsed[row][col];
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        double stepCol = ((double) (sizePalette - 1)) / (double) maxInterSection;
        int stepy = 0;
        int stepx = 0;
        // Walks the strict upper triangle, so ist[j][i] must be non-null for all 0 <= j < i < 256,
        // whatever the histogram size.
        for (int j = 0; j < sizePalette; j++) {
            if (j != 0 && j % sizePalettePCE == 0) {
                stepy++;
            }
            // stepx and stepy end up as i / 16 and j / 16, adding a one-pixel gap after every
            // block of 16 colors; i = 40 with factor 2 is drawn at x = 2 + 80 = 82.
            stepx = j / sizePalettePCE;
            for (int i = j + 1; i < sizePalette; i++) {
                if ((i != j) && i % sizePalettePCE == 0) {
                    stepx++;
                }
                int sv = ist[j][i].size();
                if (sv != 0) {
                    // couleur dur triangle incandescente à base de nombre d'intersection de positions
                    g.setColor(new Color((int) Math.round(sv * stepCol), 0, 0));
                    // starPosx + offsetTriangleDroite + x  * taille 1 couleur
                    g.fillRect(stepx + i * factor, stepy + j * factor, factor, factor);
                } else {
                    g.setColor(new Color(80, 80, 128));
                    g.fillRect(stepx + i * factor, stepy + j * factor, factor, factor);
                }
            }
        }

        int imgposx = 0;
        int imgposy = sizePalette * factor / 2;
        // image en bas à gauche du triangle
        g.drawImage(img, imgposx, imgposy, sizePalette * factor / 2, sizePalette * factor / 2, this);

        // Skipped for 0 and for values at or past the color count, so cursorClick.x - 1 below is a
        // valid hcl index.
        if (cursorClick.x > 0 && cursorClick.x < h.getColorSize()) {
            // ligne demarrage
            if (cursorClick != null) {
                g.setColor(Color.green);

                stepx = cursorClick.x / sizePalettePCE;
                stepy = cursorClick.y / sizePalettePCE;
                // Uses the same position rule as the triangle cells, so the lines meet the cell at
                // the cursor.
                int posx = (cursorClick.x * factor) + stepx;
                int posy = (cursorClick.y * factor) + stepy;

                if (cursorClick != null) {

                    // Two vertical lines one cell apart run from the top down to the cursor cell,
                    // and two horizontal lines run from there past the right edge, framing the
                    // column and row of pairs at the cursor.
                    g.drawLine(posx, 0, posx, posy);
                    g.drawLine(posx + factor, 0, posx + factor, posy - factor);

                    g.drawLine(posx, posy, sizePalette * factor + 15, posy);
                    g.drawLine(posx + factor, posy - factor, sizePalette * factor + 15, posy - factor);
                }
            }

            // couleur sélectionnée
            g.setColor(new Color(h.hcl.get(cursorClick.x - 1).color));
            g.fillRect(110, (sizePalette * factor / 2) - 12 * 2, 14, 14);
            // texte index curseur
            g.setColor(Color.black);
            g.drawString("Index Color : " + (cursorClick.x - 1), 0, (sizePalette * factor / 2) - 12);

            // Draws moreUsed as a heat map in the lower-right quarter, one square of factor*4
            // pixels per tile; with factor 2 it starts at (256, 384) in 8-pixel squares.
            double stepMore = ((double) (sizePalette - 1)) / (double) maxmoreUsed;
            for (int j = 0; j < img.getHeight() / 8; j++) {
                for (int i = 0; i < img.getWidth() / 8; i++) {
                    int mu = moreUsed[j][i];
                    g.setColor(new Color((int) Math.round(mu * stepMore), 0, 0));
                    g.fillRect((i * factor * 4) + sizePalette * factor / 2, j * factor * 4 + 3 * (sizePalette * factor) / 4, factor * 4, factor * 4);
                }
            }

            // Uses the same pair walk as the constructor, for the selected color, but keeps each
            // tile once; contains makes this quadratic in the list size.
            List<Integer> tuleUsed = new ArrayList<>();
            for (int i = 0; i < h.getColorSize() - 1; i++) {
                List<Integer> tu = null;
                if (i < cursorClick.x - 1) {
                    tu = ist[i][cursorClick.x - 1];
                } else {
                    tu = ist[cursorClick.x - 1][i + 1];
                }

                for (int j = 0; j < tu.size(); j++) {
                    if (!tuleUsed.contains(tu.get(j))) {
                        tuleUsed.add(tu.get(j));
                    }
                }
            }
            int numTuleCol = img.getWidth() / 8;
            g.setColor(new Color(255, 255, 255));
            // Pixel width and height of one tile in the square half-size preview; the outlines in
            // the usage map take its cells of four factor units.
            int ratio = sizePalette * factor / 2 / numTuleCol;
            int ratioY = sizePalette * factor / 2 / (img.getHeight() / 8);
            for (int i = 0; i < tuleUsed.size(); i++) {
                int tulenum = tuleUsed.get(i);
                int row = tulenum / numTuleCol;
                int col = tulenum - (numTuleCol * row);
                g.drawRect(imgposx + col * ratio, imgposy + row * ratioY, ratio, ratioY);
                g.drawRect((sizePalette * factor / 2) + col * factor * 4, 3 * (sizePalette * factor) / 4 + row * factor * 4, factor * 4, factor * 4);
            }
        }
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

    private void initComponents() {

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                MousePressed(evt);
            }

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                MouseClicked(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                MouseDragged(evt);
            }
        });

        // The constructor sets a BorderLayout after this call, replacing this layout.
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

    private void MouseClicked(java.awt.event.MouseEvent evt) {
        // Both coordinates come from the horizontal position in cell units, so the cursor point
        // lies on the triangle's diagonal.
        cursorClick.x = evt.getX() / factor;
        cursorClick.y = evt.getX() / factor;
        repaint();

    }

    private void MousePressed(java.awt.event.MouseEvent evt) {
    }

    private void MouseDragged(java.awt.event.MouseEvent evt) {
        cursorClick.x = evt.getX() / factor;
        cursorClick.y = evt.getX() / factor;
        repaint();
    }
}
