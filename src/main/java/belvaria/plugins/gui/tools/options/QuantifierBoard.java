/*
 * Lets the user set the colour count and dithering mode of the ImageProcess it is built with, and
 * manage a hand-drawn mask held by that process's image viewer. Each handler that changes a
 * setting writes a named parameter through ip.setParam and then calls ip.Compute, so the process
 * recomputes right after the change. The four mask tools are enabled only while the Show mask box
 * is ticked, and that box is enabled only while the third dithering choice is selected. The
 * dithering combo therefore drives showMask, and showMask drives updateImaveViewerCursor. Save and
 * erase-all both build the mask file path from the i_fileName parameter of the earlier process
 * named Loader.
 */
package belvaria.plugins.gui.tools.options;

import belvaria.Kernel;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessQuantizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

public class QuantifierBoard extends javax.swing.JPanel {

    /**
     * Process whose parameters this panel edits; each event handler dereferences it, so it must be
     * non-null by the time the user touches a control.
     */
    ImageProcess ip;

    public QuantifierBoard(ImageProcess ip) {
        this.ip = ip;
        initComponents();
        // Only marks the pencil as the selected tool: setSelected fires no action event, so the
        // viewer's pencil colour is not set here, and the button stays disabled until
        // updateImaveViewerCursor enables it.
        iconPencil.setSelected(true);
        

    }
    
    /**
     * Syncs the four mask tool buttons and the viewer cursor with the Show mask box: ticked
     * enables the tools and hides the viewer cursor, unticked disables them and shows it again.
     * With no GUI attached nothing changes, buttons included. The tool buttons are only ever
     * enabled inside this guard, which is why their handlers call getGUI() without a null check of
     * their own.
     */
    public void updateImaveViewerCursor() {
        if ( ip.getGUI()!=null)
            if (showMask.isSelected()) {
                 iconPencil .setEnabled(true);
                 iconEraser .setEnabled(true);
                 iconEraseAll.setEnabled(true);
                 iconSave   .setEnabled(true);
                ip.getGUI().getImageViewer().setCursorDisplayed(false);
            } else {
                 iconPencil .setEnabled(false);
                 iconEraser .setEnabled(false);
                 iconEraseAll.setEnabled(false);
                 iconSave   .setEnabled(false);
                 ip.getGUI().getImageViewer().setCursorDisplayed(true);
            }        
    }
    
    /**
     * Rescales the colour slider to end at NumberOfColor, keeping the minimum of 2 set in
     * initComponents. Major ticks are a tenth of the range: for 34 colours iSlow=(34-2)/10=3,
     * giving majors every 3 and minors every 1; for 102 colours iSlow=10 and minors fall every 5.
     * Only the scale changes, not i_nColor, so the process keeps its current count until the
     * slider is next released.
     */
    public void setMaxColor(int NumberOfColor) {
        int iSlow=(NumberOfColor-2)/10;
        NumberOfColorSlider.setMaximum(NumberOfColor);
        NumberOfColorSlider.setMajorTickSpacing(iSlow);
        if (iSlow>4)
            NumberOfColorSlider.setMinorTickSpacing(iSlow/2);
        else
            NumberOfColorSlider.setMinorTickSpacing(1);                
        NumberOfColorSlider.setPaintLabels(true);
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        NumberOfColorSlider = new JSlider();
        jPanel1 = new JPanel();
        showMask = new JCheckBox();
        ditheringOptions = new JComboBox<>();
        jPanel2 = new JPanel();
        iconPencil = new JToggleButton();
        iconEraser = new JToggleButton();
        iconSave = new JToggleButton();
        iconEraseAll = new JToggleButton();

        setBorder(BorderFactory.createEtchedBorder());

        NumberOfColorSlider.setFont(new Font("Arial", 0, 10)); // NOI18N
        NumberOfColorSlider.setMajorTickSpacing(6);
        // Starting range is 2 to 29 with majors every 6; setMaxColor replaces the maximum and both
        // spacings when it is called.
        NumberOfColorSlider.setMaximum(29);
        NumberOfColorSlider.setMinimum(2);
        NumberOfColorSlider.setMinorTickSpacing(1);
        NumberOfColorSlider.setPaintLabels(true);
        NumberOfColorSlider.setPaintTicks(true);
        NumberOfColorSlider.setToolTipText("Number of color");
        // Only a mouse release commits the slider value; there is no change listener, so moving
        // the knob with the keyboard does not update i_nColor.
        NumberOfColorSlider.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                NumberOfColorSliderMouseReleased(evt);
            }
        });

        showMask.setFont(new Font("Arial", 0, 12)); // NOI18N
        showMask.setText("Show mask");
        // Stays disabled until Dithering with mask is chosen in ditheringOptions.
        showMask.setEnabled(false);
        showMask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showMaskActionPerformed(evt);
            }
        });

        ditheringOptions.setFont(new Font("Arial", 0, 12)); // NOI18N
        // Entry order matters: ditheringOptionsActionPerformed maps indices 0, 1 and 2 to the
        // three quantizer modes, so reordering these strings changes which mode each entry sets.
        ditheringOptions.setModel(new DefaultComboBoxModel<>(new String[] { "No dithering", "Dithering", "Dithering with mask" }));
        ditheringOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ditheringOptionsActionPerformed(evt);
            }
        });

        // Dithering row: the combo at a fixed 127 px, the Show mask box after it, and a
        // stretchable gap filling the rest of the width.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(ditheringOptions, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(showMask)
                .add(0, 156, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(showMask)
                .add(ditheringOptions, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        iconPencil.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/pencil.png"))); // NOI18N
        iconPencil.setToolTipText("Draw mask");
        // All four tool buttons start disabled; only updateImaveViewerCursor enables them, and
        // only while the mask is shown.
        iconPencil.setEnabled(false);
        iconPencil.setFocusPainted(false);
        iconPencil.setPreferredSize(new Dimension(40, 40));
        iconPencil.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconPencilActionPerformed(evt);
            }
        });

        iconEraser.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/eraser.png"))); // NOI18N
        iconEraser.setToolTipText("Erase mask");
        iconEraser.setEnabled(false);
        iconEraser.setFocusPainted(false);
        iconEraser.setPreferredSize(new Dimension(40, 40));
        iconEraser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconEraserActionPerformed(evt);
            }
        });

        iconSave.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/save.png"))); // NOI18N
        iconSave.setToolTipText("Save mask");
        iconSave.setEnabled(false);
        iconSave.setFocusPainted(false);
        iconSave.setPreferredSize(new Dimension(40, 40));
        iconSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconSaveActionPerformed(evt);
            }
        });

        iconEraseAll.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/eraseall.png"))); // NOI18N
        iconEraseAll.setToolTipText("Erase all");
        iconEraseAll.setEnabled(false);
        iconEraseAll.setFocusPainted(false);
        iconEraseAll.setPreferredSize(new Dimension(40, 40));
        iconEraseAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconEraseAllActionPerformed(evt);
            }
        });

        // Tool row: the four 40x40 buttons side by side with 2 px between them, pushed to the
        // bottom of the row.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(iconPencil, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(iconEraser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(iconSave, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(iconEraseAll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(iconEraseAll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(iconSave, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(iconEraser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(iconPencil, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                )
        );

        // Outer stack from top to bottom: the slider at full width, the dithering row, the tool
        // row, then 16 px of space below.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .add(NumberOfColorSlider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(NumberOfColorSlider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(16, 16, 16))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Commits the slider on mouse release. It stores the count in i_nColor and shows it in the
     * tooltip, for example 12 colors. It then sets i_dithering_computed to null, so Compute runs
     * with that parameter empty, and repaints the panel.
     */
    private void NumberOfColorSliderMouseReleased(MouseEvent evt) {//GEN-FIRST:event_NumberOfColorSliderMouseReleased
        ip.setParam("i_nColor",NumberOfColorSlider.getValue());
        NumberOfColorSlider.setToolTipText(NumberOfColorSlider.getValue()+" colors");
        ip.setParam("i_dithering_computed", null);
        ip.Compute(); 
        repaint();
    }//GEN-LAST:event_NumberOfColorSliderMouseReleased

    /**
     * Switches to drawing. The two toggles act as a radio pair: the eraser is released, and the
     * pencil is forced on even when a click on the already selected pencil would have released it.
     * The viewer's pencil colour then becomes red.
     */
    private void iconPencilActionPerformed(ActionEvent evt) {//GEN-FIRST:event_iconPencilActionPerformed
        iconEraser.setSelected(false);
        iconPencil.setSelected(true);

        ip.getGUI().getImageViewer().setColorPencil(Color.RED);
        
    }//GEN-LAST:event_iconPencilActionPerformed

    /**
     * Mirror of the pencil handler: selects the eraser, releases the pencil, and sets the viewer's
     * pencil colour to black, so erasing uses the same pencil with black.
     */
    private void iconEraserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_iconEraserActionPerformed
        iconPencil.setSelected(false);
        iconEraser.setSelected(true);

        ip.getGUI().getImageViewer().setColorPencil(Color.BLACK);
        
    }//GEN-LAST:event_iconEraserActionPerformed

    /**
     * Ticking or unticking the box only changes tool and cursor state; it sets no parameter and
     * runs no Compute.
     */
    private void showMaskActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showMaskActionPerformed
        updateImaveViewerCursor();
    }//GEN-LAST:event_showMaskActionPerformed

    /**
     * Writes the viewer's pencil screen as a PNG file beside the loaded image. With an i_fileName
     * of photo.png, the file becomes photo.png followed by a dot and Kernel.MASK_EXT_FILE. This
     * needs an earlier process named Loader whose i_fileName holds a String.
     */
    private void iconSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_iconSaveActionPerformed
        try {
            ImageProcess ipLoader = ip.findPreviousProcessNamed("Loader");
            String filename=(String) ipLoader.getParam("i_fileName");
            File outputfile = new File (filename+"."+ Kernel.MASK_EXT_FILE);
            ImageIO.write(ip.getGUI().getImageViewer().getPencilScreen(), "png", outputfile);
        } catch (IOException ex) {
            // A write failure is printed and shown; the button is still released below.
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(this, "The mask is not saved: " + ex.getMessage(), "Save mask", JOptionPane.ERROR_MESSAGE);
        }
        // Released after each attempt, so Save never stays pressed and acts as a push button.
        iconSave.setSelected(false);
    }//GEN-LAST:event_iconSaveActionPerformed

    /**
     * Clears the mask both on disk and in the viewer. It deletes the file at the same path Save
     * writes, replaces the pencil screen with a new ARGB image of the old size whose pixels start
     * fully transparent, and then recomputes. If no mask file exists, the delete does nothing and
     * the rest still runs.
     */
    private void iconEraseAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_iconEraseAllActionPerformed
        ImageProcess ipLoader = ip.findPreviousProcessNamed("Loader");
        String filename=(String) ipLoader.getParam("i_fileName");
        File outputfile = new File (filename+"."+ Kernel.MASK_EXT_FILE);
        outputfile.delete();
        BufferedImage pbi=ip.getGUI().getImageViewer().getPencilScreen();
        ip.getGUI().getImageViewer().setPencilScreen(new BufferedImage(pbi.getWidth(), pbi.getHeight(),BufferedImage.TYPE_INT_ARGB));
        ip.Compute();
        
        // Released at the end so Erase all acts as a push button, like Save.
        iconEraseAll.setSelected(false);
        
    }//GEN-LAST:event_iconEraseAllActionPerformed

    /**
     * Maps the combo index to a quantizer mode and recomputes. Leaving mode 2 unticks and disables
     * Show mask, and updateImaveViewerCursor then disables the tools and restores the viewer
     * cursor. Choosing mode 2 only enables the box, so the mask stays hidden until the user ticks
     * it. An index of -1 (no selection) matches no case and changes nothing.
     */
    private void ditheringOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ditheringOptionsActionPerformed
        switch(ditheringOptions.getSelectedIndex()) {
            case 0:
                // As in case 1, the box is unchecked first so the tools and the cursor follow.
                showMask.setSelected(false);
                showMask.setEnabled(false);
                updateImaveViewerCursor();
                ip.setParam("i_dithering_mode",ImageProcessQuantizer.MODE_NO_DITHERING);
                ip.Compute();
                break;
            case 1:
                showMask.setSelected(false);
                updateImaveViewerCursor();
                
                showMask.setEnabled(false);
                ip.setParam("i_dithering_mode",ImageProcessQuantizer.MODE_DITHERING);
                ip.Compute();
                break;
            case 2:
                showMask.setEnabled(true);
                ip.setParam("i_dithering_mode",ImageProcessQuantizer.MODE_DITHERING_WITH_MASK);
                ip.Compute();
                break;
        }
    }//GEN-LAST:event_ditheringOptionsActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSlider NumberOfColorSlider;
    private JComboBox ditheringOptions;
    private JToggleButton iconEraseAll;
    private JToggleButton iconEraser;
    private JToggleButton iconPencil;
    private JToggleButton iconSave;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JCheckBox showMask;
    // End of variables declaration//GEN-END:variables
}
