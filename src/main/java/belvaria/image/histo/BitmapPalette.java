/*
 * Builds a window that analyses which histogram colours occur in which 8x8 tiles of an image. The
 * constructor turns every pixel into a colour index with colorIndexed, then colorsUsedByTule fills
 * per-colour tile flags, colorInTules, sumCol and the sorted bitordered list. It prints per-colour
 * statistics, computes for every pair of colour indexes the tiles that use both, and records the
 * largest such count. The results go to a TriangleOfInterSections view and a ColorUsed view, one
 * per tab. colorInTules has to be allocated before colorsUsedByTule runs, because that method
 * appends to it.
 */
package belvaria.image.histo;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

public final class BitmapPalette extends JFrame {

    /**
     * One ColumnTules per histogram colour, in colour index order.
     */
    List<ColumnTules> cu = new ArrayList<ColumnTules>();
    /**
     * One entry per tile, sorted in descending order of its hex colour string at the end of
     * colorsUsedByTule.
     */
    List<BitmapTule> bitordered = new ArrayList<BitmapTule>();

    Histo h;
    int sumCol[];
    List<Integer>[] colorInTules;
    /**
     * Only the upper triangle [j][i] with i > j is filled; every other slot stays null.
     */
    List<Integer>[][] commonColorInTules;
    /**
     * Largest number of tiles shared by any pair of colours; it is passed to the intersection
     * view.
     */
    int maxInterSection = 0;

    /**
     * One colour's column: colorUsed[t] is true when tile t contains the colour, and numb counts
     * those tiles.
     */
    class ColumnTules {

        int colorIndex;
        int numb = 0;
        boolean[] colorUsed;

        public ColumnTules(int tulesNumber) {
            colorUsed = new boolean[tulesNumber];
            for (int i = 0; i < colorUsed.length; i++) {
                colorUsed[i] = false;
            }
        }
    }

    /**
     * A tile number paired with the hex string of the colours it uses.
     */
    class BitmapTule {

        String bitamp;
        int tulenum;
    }

    /**
     * Creates new form BitmapPalette
     */
    public BitmapPalette(BufferedImage img, Histo h) {
        // 256 slots, because colour indexes are masked to one byte in colorIndexed.
        colorInTules = new List[256];
        commonColorInTules = new List[256][256];
        initComponents();
        this.h = h;

        for (int i = 0; i < 256; i++) {
            colorInTules[i] = new ArrayList<Integer>();
        }
        // The image is indexed tile by tile and each histogram colour gets its column of tiles.
        ColumnTules[] matrix = colorsUsedByTule(colorIndexed(img, h));
        // matrix has 256 slots, so the histogram may hold at most 256 colours here.
        for (int i = 0; i < h.getColorSize(); i++) {
            matrix[i].colorIndex = i;
            cu.add(matrix[i]);
        }
        for (int i = 0; i < cu.size(); i++) {
            // The percentage divides by 256: a colour found in 64 tiles prints 25%.
            System.out.print("color " + cu.get(i).colorIndex + " is in " + cu.get(i).numb / 256f * 100f + "% " + cu.get(i).numb + " of tules :");
            for (int j = 0; j < colorInTules[cu.get(i).colorIndex].size(); j++) {
                System.out.print(colorInTules[cu.get(i).colorIndex].get(j) + " ");
            }
            System.out.println();
        }
        for (int j = 0; j < 256; j++) {
            // Starting i at j + 1 computes each unordered pair once, giving 256 * 255 / 2 = 32640
            // intersections.
            for (int i = j + 1; i < 256; i++) {
                List<Integer> l1 = colorInTules[j];
                List<Integer> l2 = colorInTules[i];
                // The result keeps l1's order, which is ascending tile number because tiles are
                // appended in the order they are scanned.
                commonColorInTules[j][i] = intersection(l1, l2);
                int sv = commonColorInTules[j][i].size();
                if (sv > maxInterSection) {
                    maxInterSection = sv;
                }
            }
        }

        TriangleOfInterSections tis = new TriangleOfInterSections(commonColorInTules, maxInterSection, 4, img, h);
        jScrollPane1.setViewportView(tis);
        tis.repaint();

        // Both views get a factor of 4; ColorUsed uses it as the cell size in pixels.
        ColorUsed cUsed = new ColorUsed(cu, h, 4);
        jScrollPane2.setViewportView(cUsed);
    }

    /**
     * contains scans list2 linearly for each element, and an element that occurs several times in
     * list1 is kept each time.
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    // Returns the palette index of every pixel, walking the image 8x8 tile by tile
    public short[] colorIndexed(BufferedImage img, Histo h) {
        // Keys drop the alpha byte so image pixels match histogram colours whatever their alpha.
        HashMap<Integer, HistoColor> colorList = new HashMap<Integer, HistoColor>();

        for (int i = 0; i < h.hcl.size(); i++) {
            // Overwrites each entry's index with its list position, which is the value written
            // into the pixel array.
            h.hcl.get(i).index = i;
            colorList.put(h.hcl.get(i).color & 0x00ffffff, h.hcl.get(i));
        }

        // Only whole 8x8 tiles are read; edge pixels beyond a multiple of 8 are skipped and the
        // array holds the pixels of the whole tiles only.
        short[] ci = new short[(img.getWidth() >> 3) * (img.getHeight() >> 3) * 64];
        // A 130x100 image gives 16x12 tiles and 16 * 12 * 64 = 12288 entries; tile t occupies
        // ci[t*64] to ci[t*64+63], row by row, with tiles taken left to right and top to bottom.
        int tuleWitdh = img.getWidth() >> 3;
        int tuleHeight = img.getHeight() >> 3;
        int counter = 0;
        for (int j = 0; j < tuleHeight; j++) {
            for (int i = 0; i < tuleWitdh; i++) {
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        Integer color = img.getRGB(i * 8 + x, j * 8 + y);
                        
                        color &= 0x00ffffff;
                        // Every pixel must be a histogram colour, otherwise the lookup returns
                        // null and dereferencing it throws; the mask keeps the stored index within
                        // 0 to 255.
                        ci[counter++] = (short) (((short) colorList.get(color).index) &0xFF);
                    }
                }
            }
        }
        return ci;
    }

    /**
     * colIdx is read in blocks of 64, one per tile, so colIdx.length / 64 is the tile count.
     */
    public ColumnTules[] colorsUsedByTule(short[]colIdx) {
        ColumnTules[] matrix = new ColumnTules[256];

        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new ColumnTules(colIdx.length / 64);
        }

        sumCol = new int[256];
        int count = 0;
        for (int j = 0; j < colIdx.length / 64; j++) {
            // Fresh for each tile, holding 1 for a colour that is present, not a pixel count.
            int sumColTule[] = new int[256];
            for (int i = 0; i < 64; i++) {
                short idx = colIdx[count++];
                sumColTule[idx] = 1;
                matrix[idx].colorUsed[j] = true;
                // A colour can occur in up to 64 pixels of one tile; the check records the tile
                // only once.
                if (!colorInTules[idx].contains(j)) {
                    colorInTules[idx].add(j);
                }
            }

            // Hex string of the colors used by this tile, 4 colors per digit
            String tulebitmap = "";
            // Colour 4k + b sets bit b of digit k: a tile using only colours 0 and 3 starts with
            // digit 9 and has 0 for every other digit.
            byte hexStr = 0;
            for (int i = 0; i < 256; i++) {
                // A digit is emitted at the start of the next group of four; the last group,
                // colours 252..255, is emitted after the loop: 64 digits from 256 colours.
                if (i % 4 == 0 && i != 0) {
                    if (hexStr < 10) {
                        // Values 0 to 9 become the characters '0' to '9' and 10 to 15 become 'A'
                        // to 'F', the same digits forDigit with toUpperCase produces below.
                        tulebitmap += (Character.toString((char) (48 + hexStr)));
                    } else {
                        tulebitmap += (Character.toString((char) (65 + hexStr - 10)));
                    }
                    hexStr = 0;
                }

                // Since sumColTule holds only 0 or 1, numb ends up as the number of tiles using
                // the colour.
                matrix[i].numb += sumColTule[i];
                // colorUsed[j] was set in the pixel loop above, so it reflects the same presence
                // as sumColTule.
                if (matrix[i].colorUsed[j]) {
                    hexStr |= (1 << (i % 4));
                }
            }
            tulebitmap += Character.toUpperCase(Character.forDigit(hexStr, 16));

            BitmapTule bt = new BitmapTule();
            bt.bitamp = tulebitmap;
            bt.tulenum = j;
            System.out.println(String.format("%04d", bt.tulenum) + " : " + bt.bitamp);
            bitordered.add(bt);
        }
        
        // All strings have 64 characters from 0-9 and A-F, so text order matches hex value order;
        // the sort is stable, so tiles with equal strings stay in tile number order.
        Collections.sort(bitordered, new Comparator<BitmapTule>(){
            
            @Override
            public int compare(BitmapTule ct1, BitmapTule ct2) {
                // Returning -1 when the first string is greater reverses the natural order, so
                // tiles with higher hex strings come first.
                if (ct1.bitamp.compareTo(ct2.bitamp)>0) {  return -1; }
                else if (ct1.bitamp.compareTo(ct2.bitamp)<0) { return 1; }
                else { return 0; }  
            }
        
        });
        System.out.println("---------------------");
                
        return matrix;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    // Variables declaration - do not modify                     
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    // End of variables declaration                   

    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        jScrollPane2 = new JScrollPane();

        // Closing this window ends the whole JVM.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("color analyser");

        jScrollPane1.setBorder(null);
        jTabbedPane1.addTab("Tules Intersection", jScrollPane1);

        jTabbedPane1.addTab("Color Used", jScrollPane2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 961, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
                .addContainerGap()));

        pack();
    }
}
