/*
 * Edits the placement parameters of the ImageProcess it wraps: the BAT size index, the empty-tile
 * and CRT flags, the image address and the x and y position. Each committing handler writes one
 * named parameter with ip.setParam and then calls ip.Compute. setPosition is the shared step that
 * stores both coordinates and rewrites both fields, and it leaves Compute to its caller. The
 * address field turns black while being edited and goes back to gray once defineAddr has parsed,
 * aligned and stored the value. The position is either typed in or filled by the centre button,
 * which derives it from i_input and the BAT dimension.
 */
package belvaria.plugins.gui.tools.options;

import belvaria.pce.BAT;
import belvaria.plugins.ImageProcess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RenderControl extends javax.swing.JPanel {

    /**
     * Process whose parameters this panel reads and writes; it is set once in the constructor and
     * never replaced.
     */
    private ImageProcess ip;
    
    /**
     * Creates new form RenderControl
     */
    public RenderControl(ImageProcess ip) {
        this.ip = ip;
        initComponents();
    }
    
    /**
     * Stores x and y in i_pos_x and i_pos_y and shows both in decimal in the two fields. It does
     * not call Compute. The key handlers and the centre button call Compute themselves afterwards,
     * while updateOptions only refreshes the display.
     */
    public void setPosition(int x,int y) { 
        ip.setParam("i_pos_x",x);
        xpos.setText(""+(x));
        ip.setParam("i_pos_y",y);
        ypos.setText(""+(y));
        repaint();

    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        batSize = new JComboBox<>();
        jLabel1 = new JLabel();
        emptyTileOption = new JCheckBox();
        dataAddr = new JTextField();
        jLabel2 = new JLabel();
        crtOption = new JCheckBox();
        jLabel3 = new JLabel();
        ypos = new JTextField();
        xpos = new JTextField();
        jLabel4 = new JLabel();
        jButton1 = new JButton();

        setBorder(BorderFactory.createEtchedBorder());

        batSize.setFont(new Font("Arial", 0, 12)); // NOI18N
        // The selected index, not the text, is stored as i_bat_size and later passed to
        // BAT.getBatSize, so reordering these strings changes the size each entry selects.
        batSize.setModel(new DefaultComboBoxModel<>(new String[] { "256x256", "256x512", "512x256", "512x512", "1024x256", "1024x512" }));
        batSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                batSizeActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Arial", 0, 12)); // NOI18N
        jLabel1.setText("BAT Size");

        emptyTileOption.setFont(new Font("Arial", 0, 12)); // NOI18N
        emptyTileOption.setSelected(true);
        emptyTileOption.setText("Add empty tile");
        emptyTileOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emptyTileOptionActionPerformed(evt);
            }
        });

        dataAddr.setFont(new Font("Arial", 0, 12)); // NOI18N
        // Gray marks the shown address as committed; key presses and focus turn it black until
        // defineAddr runs and greys it again.
        dataAddr.setForeground(Color.gray);
        dataAddr.setText("0x2000");
        dataAddr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataAddrActionPerformed(evt);
            }
        });
        // Both pressing Enter and leaving the field commit through defineAddr, so Enter followed
        // by a focus change stores the address twice, each time with a Compute.
        dataAddr.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                dataAddrFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                dataAddrFocusLost(evt);
            }
        });
        dataAddr.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                dataAddrKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Arial", 0, 12)); // NOI18N
        jLabel2.setText("Image Addr");

        crtOption.setFont(new Font("Arial", 0, 12)); // NOI18N
        crtOption.setText("CRT Emul");
        crtOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                crtOptionActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Arial", 0, 12)); // NOI18N
        jLabel3.setText("Image Location  x:");

        ypos.setFont(new Font("Arial", 0, 12)); // NOI18N
        ypos.setText("0");
        ypos.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                yposKeyReleased(evt);
            }
        });

        xpos.setFont(new Font("Arial", 0, 12)); // NOI18N
        xpos.setText("0");
        xpos.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                xposKeyReleased(evt);
            }
        });

        jLabel4.setFont(new Font("Arial", 0, 12)); // NOI18N
        jLabel4.setText("y:");

        jButton1.setIcon(new ImageIcon(getClass().getResource("/belvaria/images/center.png"))); // NOI18N
        jButton1.setToolTipText("Center the image");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Three rows: BAT size with CRT Emul, image address with Add empty tile, then the x and y
        // fields and the centre button.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(xpos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ypos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jLabel2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(dataAddr))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(batSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(emptyTileOption)
                            .add(crtOption)))
                    )
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(batSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(crtOption))
                .add(2, 2, 2)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(dataAddr, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(emptyTileOption))
                .add(1, 1, 1)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(ypos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(xpos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void emptyTileOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_emptyTileOptionActionPerformed
        // The tick state goes into i_add_empty_tile as a Boolean, and the process recomputes at
        // once.
        ip.setParam("i_add_empty_tile",emptyTileOption.isSelected());
        ip.Compute();
    }//GEN-LAST:event_emptyTileOptionActionPerformed

    private void crtOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_crtOptionActionPerformed
        ip.setParam("i_crt_emul",crtOption.isSelected());
        ip.Compute();
    }//GEN-LAST:event_crtOptionActionPerformed

    private void batSizeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_batSizeActionPerformed
        // Stores the combo index, 0 to 5, rather than the size text; the centre button turns it
        // into a dimension with BAT.getBatSize.
        ip.setParam("i_bat_size",batSize.getSelectedIndex());
        ip.Compute();
    }//GEN-LAST:event_batSizeActionPerformed

    /**
     * Commits the x field on every key release, so each keystroke that leaves a readable number
     * triggers a recompute.
     */
    private void xposKeyReleased(KeyEvent evt) {//GEN-FIRST:event_xposKeyReleased
        String text=xpos.getText();
        // An empty field counts as 0. Integer.decode also accepts hex such as "0x10" and a sign.
        // Partial text such as "-" or "0x" is left as typed until it reads as a number.
        if (text.length()==0)
            text= "0";
        int x;
        try {
            x=Integer.decode(text);
        } catch (NumberFormatException ex) {
            return;
        }
        // setPosition writes the field back in decimal, so a hex entry is replaced as soon as it
        // decodes: typing 0x1 shows 1 after that key. The current y is read from i_pos_y, which
        // must already hold an Integer for the cast to unbox.
        setPosition(x,(int)ip.getParam("i_pos_y"));
        ip.Compute();
    }//GEN-LAST:event_xposKeyReleased

    /**
     * Same steps as the x handler with the axes swapped; here i_pos_x must already hold an
     * Integer.
     */
    private void yposKeyReleased(KeyEvent evt) {//GEN-FIRST:event_yposKeyReleased
        String text=ypos.getText();
        if (text.length()==0)
            text= "0";
        int y;
        try {
            y=Integer.decode(text);
        } catch (NumberFormatException ex) {
            return;
        }
        setPosition((int)ip.getParam("i_pos_x"),y);
        ip.Compute();
    }//GEN-LAST:event_yposKeyReleased

    /**
     * Any key in the field marks the text as pending by turning it black; nothing is stored until
     * defineAddr runs.
     */
    private void dataAddrKeyReleased(KeyEvent evt) {//GEN-FIRST:event_dataAddrKeyReleased
        dataAddr.setForeground(Color.BLACK);
    }//GEN-LAST:event_dataAddrKeyReleased

    private void dataAddrActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dataAddrActionPerformed
        defineAddr();
    }//GEN-LAST:event_dataAddrActionPerformed

    private void dataAddrFocusGained(FocusEvent evt) {//GEN-FIRST:event_dataAddrFocusGained
        dataAddr.setForeground(Color.BLACK);        
    }//GEN-LAST:event_dataAddrFocusGained

    private void dataAddrFocusLost(FocusEvent evt) {//GEN-FIRST:event_dataAddrFocusLost
        defineAddr();
    }//GEN-LAST:event_dataAddrFocusLost

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Calculate the center
        Dimension db=BAT.getBatSize((int)ip.getParam("i_bat_size"));
        // i_input must hold a BufferedImage. Its size is shifted right by 3, so the position is
        // counted in 8-pixel units and compared with the dimension for the current BAT index. A
        // 160x96 image gives 20x12; against a 32x32 dimension the centre is x=(32-20)>>1=6 and
        // y=(32-12)>>1=10, and >>1 rounds an odd difference down. An axis where the image is not
        // smaller than the BAT stays at 0.
        BufferedImage bi=(BufferedImage)ip.getParam("i_input");
        int iWidth=bi.getWidth()>>3;
        int iHeight=bi.getHeight()>>3;
        int xposC = 0;
        if (db.width>iWidth)
            xposC=(db.width-iWidth)>>1;
        int yposC = 0;
        if (db.height>iHeight)
            yposC=(db.height-iHeight)>>1;
        
        setPosition(xposC,yposC);
        ip.Compute();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Commits the address text, runs Compute and turns the field gray again. Integer.decode
     * accepts decimal, 0x hex and a leading sign. The fallback path needs i_image_addr to already
     * hold an Integer.
     */
    private void defineAddr() {
        // Text Integer.decode cannot parse gives back the address in use.
        int addr;
        try {
            addr=Integer.decode(dataAddr.getText());
        } catch (NumberFormatException ex) {
            addr=(int)ip.getParam("i_image_addr");
        }
        // Align the address on 16 and keep it below 0x8000
        addr=addr&0x7ff0;
        // For example 0x2345 becomes 0x2340, 0x9000 becomes 0x1000 and -16 becomes 0x7ff0. The
        // result is written back as 0x plus four lowercase hex digits, so the field always shows
        // the address actually stored.
        dataAddr.setText("0x"+String.format("%04x",addr));
        ip.setParam("i_image_addr",addr);
        System.out.println("@"+addr);
        ip.Compute();
        dataAddr.setForeground(Color.GRAY);
    }
    
    
    /**
     * Re-reads the position from the process into the two fields; setPosition writes the same
     * values back and runs no Compute.
     */
    public void updateOptions() { 
        // Update Offset Location
         int xpos_var=(int)ip.getParam("i_pos_x");
         int ypos_var=(int)ip.getParam("i_pos_y");
         setPosition(xpos_var,ypos_var);
    } 

     /**
      * Only the position inputs are locked: while b is true, the x and y fields and the centre
      * button are disabled, and the address, BAT size and option boxes stay usable.
      */
     public void setLockPosition(boolean b) {
         // Lock possibility to move
         xpos.setEnabled(!b);
         ypos.setEnabled(!b);
         jButton1.setEnabled(!b);
     }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox batSize;
    private JCheckBox crtOption;
    private JTextField dataAddr;
    private JCheckBox emptyTileOption;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField xpos;
    private JTextField ypos;
    // End of variables declaration//GEN-END:variables
}
