/*
 * Builds a palette control panel: a slider for the number of 16-colour palettes, a combo box for
 * how tiles are grouped, and buttons to edit, load and save palettes. The slider and combo box
 * each store one parameter on the step given to the constructor and call Compute on it. Loading
 * imports a file into the PaletteList under i_pce_palette, recomputes the next step and repaints
 * the GUI. Saving writes that list's palettes, for the current palette count, to a file. The edit
 * button only moves a split divider in the GUI.
 */
package belvaria.plugins.gui.tools.options;

import belvaria.pce.PaletteList;
import belvaria.plugins.ImageProcess;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PaletteSlider extends JPanel {

    /**
     * Final, so all handlers act on the same step for the panel's lifetime.
     */
    private final ImageProcess ip;

    public PaletteSlider(ImageProcess ip) {
        this.ip = ip;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel2 = new JPanel();
        jSlider1 = new JSlider();
        jPanel1 = new JPanel();
        editPalette = new JButton();
        loadPalette = new JButton();
        savePalette = new JButton();
        jComboBox1 = new JComboBox<>();

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 100, Short.MAX_VALUE)
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 100, Short.MAX_VALUE)
                );

        setBorder(BorderFactory.createEtchedBorder());

        jSlider1.setFont(new Font("Arial", 0, 10)); // NOI18N
        jSlider1.setMajorTickSpacing(1);
        // Range 1 to 16 with snapping, so i_nColor only receives whole palette counts in that
        // range.
        jSlider1.setMaximum(16);
        jSlider1.setMinimum(1);
        jSlider1.setPaintLabels(true);
        jSlider1.setPaintTicks(true);
        jSlider1.setSnapToTicks(true);
        jSlider1.setToolTipText("Number of palette of 16 colors");
        jSlider1.setSize(new Dimension(190, 51));
        // The value is committed only on mouse release, so Compute runs once per drag rather than
        // for each intermediate position; a value changed from the keyboard is not stored.
        jSlider1.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                mouseReleasedPaletteNumber(evt);
            }
        });

        // getResource returns null for a missing image and ImageIcon then throws, so these three
        // images must be on the classpath.
        editPalette.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/palette.png"))); // NOI18N
        editPalette.setToolTipText("Edit Palette");
        editPalette.setFocusPainted(false);
        editPalette.setMaximumSize(new Dimension(48, 48));
        editPalette.setMinimumSize(new Dimension(48, 48));
        editPalette.setPreferredSize(new Dimension(48, 48));
        editPalette.setSize(new Dimension(48, 48));
        editPalette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editPaletteActionPerformed(evt);
            }
        });

        loadPalette.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/load.png"))); // NOI18N
        loadPalette.setToolTipText("Load Palette");
        loadPalette.setFocusPainted(false);
        loadPalette.setMaximumSize(new Dimension(48, 48));
        loadPalette.setMinimumSize(new Dimension(48, 48));
        loadPalette.setPreferredSize(new Dimension(48, 48));
        loadPalette.setSize(new Dimension(48, 48));
        loadPalette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadPaletteActionPerformed(evt);
            }
        });

        savePalette.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/save.png"))); // NOI18N
        savePalette.setToolTipText("Save Palette");
        savePalette.setFocusPainted(false);
        savePalette.setMaximumSize(new Dimension(48, 48));
        savePalette.setMinimumSize(new Dimension(48, 48));
        savePalette.setPreferredSize(new Dimension(48, 48));
        savePalette.setSize(new Dimension(48, 48));
        savePalette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                savePaletteActionPerformed(evt);
            }
        });

        jComboBox1.setFont(new Font("Arial", 0, 10)); // NOI18N
        // The selected index, not the text, is stored, so Average is 0, Maximum 1 and Main Color
        // 2; reordering these strings changes what each choice stores.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Average", "Maximum", "Main Color"}));
        jComboBox1.setToolTipText("Grouping of tiles by");
        // The model is set before this listener is attached, so building the panel triggers no
        // Compute.
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                computeTypeChanged(evt);
            }
        });

        // Three 48-pixel buttons separated by 2-pixel gaps, with the combo box taking the
        // remaining width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(editPalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(loadPalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(savePalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jComboBox1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(editPalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .add(loadPalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .add(savePalette, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(2, jSlider1, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jSlider1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }// </editor-fold>                        

    private void editPaletteActionPerformed(ActionEvent evt) {
        // getLocation is relative to the parent container, so the divider is set to this panel's
        // vertical offset there.
        ip.getGUI().splitParam.setDividerLocation(getLocation().y);
    }

    /**
     * Reads a palette file (PCE colour words, 16 a palette, as the PAL.bin export writes them)
     * into the palettes of this step, then renders them.
     */
    private void loadPaletteActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Load Palette");
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The whole file is read into memory and handed over unparsed; a read failure is
                // only logged, before importBinPalette runs, so the palettes stay as they were.
                byte[] palRAW = Files.readAllBytes(fc.getSelectedFile().toPath());
                PaletteList pl = (PaletteList) ip.getParam("i_pce_palette");
                pl.importBinPalette(palRAW);
                // Recomputes the next step rather than this one, then repaints so the loaded
                // colours show.
                ip.getNext().Compute();
                ip.getGUI().repaint();
            } catch (IOException ex) {
                Logger.getLogger(PaletteSlider.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes the used palettes as little-endian PCE colour words, the bytes of the PAL.bin export.
     */
    private void savePaletteActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Save Palette");
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            PaletteList pl = (PaletteList) ip.getParam("i_pce_palette");
            // Requests only as many palettes as the slider last stored in i_nColor.
            short[] palBin = pl.getPCEPalettes((Integer) ip.getParam("i_nColor"));
            // Two bytes per colour word: a 64-word array becomes a 128-byte buffer.
            ByteBuffer myByteBuffer = ByteBuffer.allocate(palBin.length * 2);
            // Must precede asShortBuffer, because the view takes the buffer's byte order when it
            // is created; a word 0x01FF is then written as the bytes FF 01.
            myByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            myByteBuffer.asShortBuffer().put(palBin);
            try {
                // array() returns the heap buffer's backing bytes, which the short view filled in
                // place; an existing file is overwritten, and a write failure is only logged.
                Files.write(fc.getSelectedFile().toPath(), myByteBuffer.array());
            } catch (IOException ex) {
                Logger.getLogger(PaletteSlider.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void computeTypeChanged(ActionEvent evt) {
        ip.setParam("i_compute_type", jComboBox1.getSelectedIndex());
        ip.Compute();
    }

    private void mouseReleasedPaletteNumber(MouseEvent evt) {
        // The same parameter is read back by the save handler to choose how many palettes to
        // write.
        ip.setParam("i_nColor", jSlider1.getValue());
        ip.Compute();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton editPalette;
    private JComboBox jComboBox1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Its value becomes i_nColor on each mouse release.
     */
    private JSlider jSlider1;
    private JButton loadPalette;
    private JButton savePalette;
    // End of variables declaration//GEN-END:variables
}
