/*
 * Builds a panel that estimates the byte sizes of the BAT, the palettes and the tile data of an
 * export, and lets the user switch BAT and data optimization on or off. updateOptions reads the
 * BAT size, input image, palette count, similar-tile groups and empty-tile flag. It writes the
 * export BAT size back and refreshes the labels, checkbox states and text area. Both checkbox
 * handlers store their flag, call updateOptions, then call Compute. The constructor builds the
 * components before the first updateOptions call because that method reads and writes them.
 */
package belvaria.plugins.gui.tools.options;

import belvaria.pce.BAT;
import belvaria.pce.Tile;
import belvaria.plugins.ImageProcess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportOptions extends JPanel {

    /**
     * Source of the parameters read here and target of the flags and export size written back.
     */
    private ImageProcess ip;
    /**
     * BAT dimensions in 8-pixel cells, reloaded on each updateOptions call; times 8 they give
     * pixels.
     */
    private Dimension db;
    /**
     * Input image, reloaded on each updateOptions call; its pixel size drives the optimized BAT
     * size and the tile-data size.
     */
    private BufferedImage bi;

    public ExportOptions(ImageProcess ip) {
        this.ip = ip;
        initComponents();
        updateOptions();
    }

    /**
     * Rebuilds the whole estimate from scratch, so repeated calls are harmless; it also sets the
     * enabled and selected state of both checkboxes.
     */
    public void updateOptions() {
        String infoSize = "";

        // i_bat_size must hold an Integer and i_input a BufferedImage, or these casts throw.
        db = BAT.getBatSize((Integer) ip.getParam("i_bat_size"));
        bi = (BufferedImage) ip.getParam("i_input");
        double x, y;

        // When the image has the size of the BAT the optimization is pointless: the box and the
        // option are cleared before the size is read below.
        if (db.getWidth() * 8 == bi.getWidth() && db.getHeight() * 8 == bi.getHeight()) {
            optimizeBAT.setSelected(false);
            ip.setParam("i_optimize_bat", false);
            optimizeBAT.setEnabled(false);
        } else {
            optimizeBAT.setEnabled(true);
        }

        /* Optimize BAT */
        if (optimizeBAT.isSelected()) {
            // Optimized, the BAT covers only the image: a 320x200 image gives a 40x25-cell export
            // size and 320*200/32 = 2000 bytes, two bytes per 8x8 cell.
            labelBatExportSize.setText("BAT Size : " + bi.getWidth() + "x" + bi.getHeight());
            ip.setParam("i_bat_export_size", new Dimension(bi.getWidth() / 8, bi.getHeight() / 8));
            infoSize += "BAT Size : " + (bi.getWidth() * bi.getHeight()) / 32;
        } else {
            // Unoptimized, a 32x32-cell BAT gives 256x256 pixels and 256*256/32 = 2048 bytes.
            x = db.getWidth() * 8;
            y = db.getHeight() * 8;
            labelBatExportSize.setText("BAT Size : " + (int) x + "x" + (int) y);
            // Without optimization the whole BAT is exported.
            ip.setParam("i_bat_export_size", db);
            infoSize += "BAT Size : " + (int) (x * y) / 32;
        }

        infoSize += " bytes\n";

        /* 16 couleurs sur 16 bits par couleur */
        int paletteSize = 16;
        // The palette count comes from the parent step, not this one; at 2 bytes per colour, 4
        // palettes give 16*4*2 = 128 bytes.
        int palUsed = (Integer) ip.getParent().getParam("i_nColor");

        infoSize += "PALETTE Size : " + ((paletteSize * palUsed) * (16 / 8)) + " bytes\n";

        /*Data Size : */
        int dataSize;
        List<Tile> lst;
        // When this map is null the similar-tile label and data checkbox keep their previous state
        // and nothing is subtracted from the data size.
        HashMap<Integer, List<Tile>> similarTile_ = (HashMap) ip.getParam("i_similar_tile");
        int sumSimTiles = 0, sumSimToRemoveTiles = 0;

        // A 256x256 image gives 32768 bytes, i.e. 1024 tiles of 32 bytes at half a byte per pixel.
        dataSize = ((bi.getWidth() * bi.getHeight()) / 2); //32 bytes*number of all tiles

        /* Number of similar tiles */
        if (similarTile_ != null) {
            // A group of n similar tiles counts n toward the label but only n-1 as removable:
            // groups of 3 and 2 give 5 similar tiles and 3 removable.
            for (Integer mapKey : similarTile_.keySet()) {
                lst = similarTile_.get(mapKey);
                sumSimTiles += lst.size();
                sumSimToRemoveTiles += (lst.size() - 1);
            }
            // With no similar tiles the data box is disabled; if it was left selected it subtracts
            // nothing, since the removable count is then 0.
            if (sumSimTiles > 0) {
                similarTilesLabel.setText(sumSimTiles + " Similar tiles");
                optimizeDATA.setEnabled(true);
            } else {
                similarTilesLabel.setText(0 + " Similar tiles");
                optimizeDATA.setEnabled(false);
            }
        }

        // Must hold a Boolean; unboxing null would throw. An added empty tile costs one more
        // 32-byte tile.
        boolean emptyAdded_ = (Boolean) ip.getParam("i_add_empty_tile");
        if (emptyAdded_) {
            dataSize += 32; // 32*1, 1 = number of empty tile
        }

        /* Optimize DATA */
        if (optimizeDATA.isSelected()) {
            // Continuing the 3-and-2 example, 3 removable tiles cut 96 bytes.
            dataSize -= (32 * sumSimToRemoveTiles);
        }

        infoSize += "DATA Size : " + dataSize + " bytes";
        jTextArea1.setText(infoSize);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        optimizeBAT = new JCheckBox();
        labelBatExportSize = new JLabel();
        similarTilesLabel = new JLabel();
        optimizeDATA = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        setBorder(BorderFactory.createTitledBorder("Export Options"));

        optimizeBAT.setFont(new Font("Arial", 0, 12)); // NOI18N
        optimizeBAT.setText("Optimize");
        optimizeBAT.setToolTipText("Optimize BAT size for export");
        optimizeBAT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optimizeBATActionPerformed(evt);
            }
        });

        labelBatExportSize.setFont(new Font("Arial", 0, 12)); // NOI18N
        // Placeholder; the constructor's first updateOptions call replaces it, as it does the text
        // area's text.
        labelBatExportSize.setText("256x256");

        similarTilesLabel.setFont(new Font("Arial", 0, 12)); // NOI18N
        similarTilesLabel.setText("0");

        optimizeDATA.setFont(new Font("Arial", 0, 12)); // NOI18N
        optimizeDATA.setText("Optimize");
        optimizeDATA.setToolTipText("Remove similar tiles for export");
        // Stays disabled until updateOptions finds at least one similar tile.
        optimizeDATA.setEnabled(false);
        optimizeDATA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optimizeDATAActionPerformed(evt);
            }
        });

        jTextArea1.setEditable(false);
        jTextArea1.setBackground(new Color(230, 230, 230));
        jTextArea1.setColumns(14);
        jTextArea1.setFont(new Font("Arial", 0, 12)); // NOI18N
        jTextArea1.setRows(3);
        jTextArea1.setText("BAT Size : 512 bytes\nPALETTE Size : 512 bytes\nDATA Size : 8192 bytes");
        jTextArea1.setOpaque(false);
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(similarTilesLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labelBatExportSize, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, optimizeBAT, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.TRAILING, optimizeDATA))))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, labelBatExportSize)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(optimizeBAT)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(similarTilesLabel)
                .add(optimizeDATA))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }// </editor-fold>                        

    /**
     * Turning optimization on also resets i_pos_x and i_pos_y to 0; updateOptions runs first so
     * i_bat_export_size already holds the new size when Compute starts.
     */
    private void optimizeBATActionPerformed(ActionEvent evt) {
        ip.setParam("i_optimize_bat", optimizeBAT.isSelected());
        if (optimizeBAT.isSelected()) {
            ip.setParam("i_pos_x", 0);
            ip.setParam("i_pos_y", 0);
        }
        updateOptions();
        ip.Compute();
    }

    /**
     * Same order as the BAT handler: store the flag, refresh the estimate, then recompute.
     */
    private void optimizeDATAActionPerformed(ActionEvent evt) {
        ip.setParam("i_optimize_data", optimizeDATA.isSelected());
        updateOptions();
        ip.Compute();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JLabel labelBatExportSize;
    private JCheckBox optimizeBAT;
    private JCheckBox optimizeDATA;
    private JLabel similarTilesLabel;
    // End of variables declaration//GEN-END:variables
}
