/*
 * Draws a 256-step grey ramp with seven draggable bounds that split the 0 to 255 range, and lets
 * the user choose, save and remove colour-conversion profiles for one image-process step. Mouse
 * press picks the nearest bound, drag moves it between its neighbours, and release pushes all
 * bounds into the step's RGBMapper and recomputes. The combo box holds four built-in entries at
 * indices 0 to 3, followed by profiles read from preferences. rangeComposante is the shared state
 * read by the painter, the mouse handlers, the profile actions and updateRange.
 */
package belvaria.plugins.gui.tools.options;

import belvaria.Kernel;
import belvaria.Prefs;
import belvaria.image.histo.RGBMapper;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessPCEColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SliderRGBMapper extends JPanel {
    ImageProcess ip;
    Prefs prefs;
    /**
     * Seven ascending bounds, each used both as a value in 0..255 and directly as a pixel x
     * position when painting and hit-testing.
     */
    int[] rangeComposante = {32, 64, 96, 128, 160, 192, 224};

    public SliderRGBMapper(ImageProcess ip) {
        this.ip = ip;
        initComponents();
        prefs = Kernel.getPreferences();

        // load options profils
        List<String> profils = prefs.getListColorProfil();
        // Saved profiles are appended after the four built-in items, so the first saved profile
        // sits at index 4; the enable rules and profile loading in colorMethodActionPerformed
        // depend on this.
        for (int i=0; i<profils.size(); i++) {
            colorMethod.addItem(profils.get(i));
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = this.getSize();

        // Integer division: a 520-pixel-wide panel gives step 2, while a panel narrower than 256
        // pixels gives step 0 and no ramp is drawn.
        int step = d.width/256;
        // The ramp starts 12 pixels below where the control row would end if it were
        // bottom-aligned, so it moves when the layout changes the panel height.
        int top = getHeight()-jPanel1.getHeight() + 12;
        for (int i=0;i<256;i++) {
            g.setColor(new Color(i, i, i));
            g.fillRect(i*step,  0 + top, step, getHeight()-top);
        }

        for (int i=0; i<rangeComposante.length; i++) {
            String rtext = ""+rangeComposante[i];
            int textPos = rangeComposante[i]+4;
            // Even-index bounds get their marker square at the top of the ramp and odd-index
            // bounds at the bottom, so neighbouring markers do not overlap.
            if ((i&1)==0) {
                // Only the bound being dragged is drawn green and labelled with its value; every
                // other bound shows only its marker and line.
                if (mousePressed && rangeSelected == i) {
                    g.setColor(Color.green);
                    g.drawString(rtext, textPos, top+14);
                }
                else {
                    g.setColor(Color.red);
                }
                g.fillRect(rangeComposante[i]-2,  0+top, 5, 5);
            }
            else {
                if (mousePressed && rangeSelected == i) {
                    g.setColor(Color.green);
                    g.drawString(rtext, textPos, top+14);
                }
                else g.setColor(Color.orange);
                g.fillRect(rangeComposante[i]-2, getHeight()-5, 5, 5);
            }
            g.drawLine(rangeComposante[i], 0+top, rangeComposante[i], getHeight());
        }
    }

    private boolean mousePressed = false;
    private int rangeSelected = 0;

    // move the selected range bound, kept between its neighbours, while the user drags the mouse
    private void mouseDragged(MouseEvent evt) {
        if (mousePressed) {
            int min,max;
            // The first bound is limited below by 0 and the last bound above by 255; every other
            // bound is limited by its neighbours' current values.
            if (rangeSelected < 1) min = 0;
            else min = rangeComposante[rangeSelected-1];

            if (rangeSelected > rangeComposante.length-2) max = 255;
            else max = rangeComposante[rangeSelected+1];

            // Both comparisons are strict, so the bounds stay strictly ascending. With bounds 32,
            // 64, 96 and index 1 selected, x=70 is accepted, while x=96 or x=32 is ignored and the
            // bound stays put.
            if ((min < evt.getX()) && (evt.getX() < max)) {
                rangeComposante[rangeSelected] = evt.getX();
                repaint();
            }
        }
    }

    // action Add profil to preference
    private void addMethodActionPerformed(java.awt.event.ActionEvent evt) {
       // get parent frame fro define the locatio nof this dialog's windows
       JFrame mainFrame = (JFrame)getRootPane().getParent();

       DialogInputString dis = new DialogInputString(mainFrame, true);
       dis.setLocation(mainFrame.getLocation().x+addMethod.getLocation().x, mainFrame.getLocation().y+mainFrame.getHeight()/2);
       dis.setLabel("Settings name");

       // Subtracts the built-in items other than "Custom", so with only the four built-ins present
       // the proposed name is "Custom1".
       dis.setDefaultStringValue("Custom"+(colorMethod.getItemCount()-3));

       // List of deny profil name
       List<String> lstForb = new ArrayList<String>();
       // Every current combo entry, built-in or saved, is handed to the dialog as a forbidden
       // name.
       for (int i=0; i<colorMethod.getItemCount(); i++) {
           lstForb.add(colorMethod.getItemAt(i).toString());
       }
       dis.setForbidenValue(lstForb);
       dis.setVisible(true);
       if (!dis.getStringValue().trim().isEmpty()) {
           // prepare data for call addColorProfil
            Integer[] rangeComposanteI = new Integer[rangeComposante.length];
            int i=0;
            for(int value : rangeComposante) {
                rangeComposanteI[i++]= value;
            }
            prefs.addColorProfil(dis.getStringValue(), rangeComposanteI);
            System.out.println(dis.getStringValue());
            colorMethod.addItem(dis.getStringValue());
       }

    }

    private void removeMethodActionPerformed(java.awt.event.ActionEvent evt) {
        // profile [2,3..] ? : it's a custom profile
        String profilToRemove = (String)colorMethod.getSelectedItem();
        // The profile is deleted from preferences and then from the combo box. This action is only
        // enabled for indices 4 and up, so the four built-in entries cannot be removed this way.
        prefs.removeColorProfil(profilToRemove);
        colorMethod.removeItem(colorMethod.getSelectedItem());
    }

    private void trameOptionActionPerformed(java.awt.event.ActionEvent evt) {
        // Stores the checkbox state as a boolean parameter and recomputes the image at once.
        ip.setParam("i_color_tramed", trameOption.isSelected());
        ip.Compute();
    }

    private void mousePressed(MouseEvent evt) {
       mousePressed = true;
       // The selection is fixed at press time, and later drag events move this same bound even if
       // the cursor passes another one.
       rangeSelected = getRangeSelected(evt.getX());
       repaint();
    }

    /**
     * When the mouse released, set the "customs" settings and build the processed image.
     * @param evt
     */
    private void mouseReleased(MouseEvent evt) {
       mousePressed = false;
       RGBMapper colorMap = (RGBMapper) ip.getParam("i_rgb_mapper");
       // Applies the edited bounds to the mapper before the method and selection change, so the
       // next compute uses them.
       colorMap.convertRangeRGB(rangeComposante);
       ip.setParam("i_color_method", ImageProcessPCEColors.COLOR_METHOD_CUSTOM);
       // Index 3 is the "Custom" item. Selecting it makes the combo box fire an action event, so
       // colorMethodActionPerformed runs, stores the index and computes once before the Compute
       // call below.
       colorMethod.setSelectedIndex(3);
       
       ip.Compute();
       repaint();
    }

    /**
     * When new item in the jComboBox is selected, set the convert settings on RGB mapper.<br/>
     * => if custom profil : retrieve saved setting on preference.<br/>
     * <bR/>
     * 
     * @param evt
     */
    private void colorMethodActionPerformed(java.awt.event.ActionEvent evt) {
       // The raw combo index is stored as the method, so a saved profile at index 4 or above is
       // stored with that index.
       ip.setParam("i_color_method", colorMethod.getSelectedIndex());
       // set the enable state for button add profile and remove profile
       // enable remove button for custom profil
       if (this.colorMethod.getSelectedIndex() < 4)
            removeMethod.setEnabled(false);
       else
            removeMethod.setEnabled(true);
       // Saving is enabled for "Custom" and for saved profiles (index 3 and up). Removing, checked
       // above, is enabled only for saved profiles.
       if (this.colorMethod.getSelectedIndex() < 3)
            addMethod.setEnabled(false);
       else
            addMethod.setEnabled(true);

       // Only saved profiles replace the bounds. The built-in entries leave rangeComposante and
       // the mapper untouched here.
       if (colorMethod.getSelectedIndex() > 3) {
           rangeComposante = prefs.getRangeFromColorProfil(colorMethod.getItemAt(colorMethod.getSelectedIndex()).toString());
           RGBMapper colorMap = (RGBMapper) ip.getParam("i_rgb_mapper");
           colorMap.convertRangeRGB(rangeComposante);
       }
       
       ip.Compute();
    }

    /**
     * search the range selected who nearest the x position.
     *
     * @param x user cursor x position
     * @return the index rangeSelected
     */
    private int getRangeSelected(int x) {
        // No distance reaches Integer.MAX_VALUE, so some bound is always chosen, even for a press
        // far right of the last bound.
        int dist = Integer.MAX_VALUE;
        // Defaults to bound 0 when no bound is closer.
        int range = 0;
        for (int i=0; i<rangeComposante.length; i++) {
            if (Math.abs(x-rangeComposante[i]) < dist) {
                dist = x - rangeComposante[i];
                range = i;
            }
        }
        return range;
    }

    /**
     * Update the range color between points who create a new conversion.
     */
    public void updateRange() {
       RGBMapper colorMap = (RGBMapper) ip.getParam("i_rgb_mapper");
       int count = 0;
       short oldval = 0;

       // Records each index where the mapper's fast table changes value. For example, a table
       // holding one value up to index 31 and another from 32 records the bound 32. Because oldval
       // starts at 0, a non-zero first entry records 0 as the first bound.
       for (int i=0; i< colorMap.getComposantFromFastTable().length; i++) {
           if (oldval != colorMap.getComposantFromFastTable()[i]) {
               oldval = colorMap.getComposantFromFastTable()[i];
               rangeComposante[count++] =  i;
           }
       }
       repaint();
    }


    private void initComponents() {
        jPanel1 = new JPanel();
        colorMethod = new JComboBox();
        addMethod = new JButton();
        removeMethod = new JButton();
        trameOption = new JCheckBox();

        setBorder(BorderFactory.createEtchedBorder());
        setFont(new Font("Arial", 0, 10));
        // Mouse and drag events on the panel itself are forwarded to the private handlers. Clicks
        // on the child controls do not reach them.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                SliderRGBMapper.this.mousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                SliderRGBMapper.this.mouseReleased(evt);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                SliderRGBMapper.this.mouseDragged(evt);
            }
        });

        colorMethod.setFont(new Font("Arial", 0, 12));
        // The order of these four items fixes indices 0 to 3, which the enable rules, the
        // saved-profile check and mouseReleased all depend on.
        colorMethod.setModel(new DefaultComboBoxModel<String>(new String[] { "Div by 32", "Div by 36", "B&W", "Custom" }));
        colorMethod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorMethodActionPerformed(evt);
            }
        });

        addMethod.setFont(new Font("Arial", 0, 12));
        addMethod.setText("+");
        addMethod.setToolTipText("Add custom settings");
        // Both profile buttons start disabled and are only enabled by colorMethodActionPerformed.
        addMethod.setEnabled(false);
        addMethod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMethodActionPerformed(evt);
            }
        });

        removeMethod.setFont(new Font("Arial", 0, 12));
        removeMethod.setText("-");
        removeMethod.setToolTipText("Remove custom settings");
        removeMethod.setEnabled(false);
        removeMethod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeMethodActionPerformed(evt);
            }
        });

        trameOption.setFont(new Font("Arial", 0, 10));
        trameOption.setText("Halftone");
        trameOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trameOptionActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(colorMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(addMethod, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .add(0,0,0)
                .add(removeMethod, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(trameOption)
                .add(0, 112, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(0, 5, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(colorMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(addMethod)
                    .add(removeMethod)
                    .add(trameOption)))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 40, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify
    private JButton addMethod;
    private JComboBox colorMethod;
    private JPanel jPanel1;
    private JButton removeMethod;
    private JCheckBox trameOption;

}
