/*
 * Shows one image process as a 64x64 grey tile whose label carries the process name, and flips an
 * activated flag each time the tile is clicked. The flag starts true and is read and written
 * through getActivated and setActivated, so other code can both query and force it.
 * getImageProcess hands back the wrapped process. The constructor must build the components before
 * it sets the label text, because the label does not exist until then.
 */
package belvaria.gui;

import belvaria.plugins.ImageProcess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class ImageProcessPanel extends JPanel {
    
    ImageProcess ip;
    /**
     * Starts true, so a newly created panel counts as active and its label is drawn in the default
     * colour.
     */
    Boolean activated = true;

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public ImageProcess getImageProcess() {
        return ip;
    }
    
    /** Creates new form ImageProcessPanel */
    public ImageProcessPanel(ImageProcess imgProc) {
        ip = imgProc;
        // initComponents creates processName, so it has to run before the next line calls setText
        // on it.
        initComponents();
        processName.setText(ip.getName());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        processName = new JLabel();

        setBackground(new Color(204, 204, 204));
        setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        // Preferred size of 64x64 pixels is what a layout manager will try to give each process
        // tile.
        setPreferredSize(new Dimension(64, 64));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                EnableProcess(evt);
            }
        });

        processName.setBackground(new Color(153, 153, 153));
        processName.setFont(new Font("Lucida Grande", 0, 8));
        processName.setHorizontalAlignment( SwingConstants.CENTER);
        // Placeholder text only; the constructor replaces it with the process name right after
        // this method returns.
        processName.setText("jLabel1");
        processName.setOpaque(true);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(processName, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
        );
        // The label sits at the top; a container gap of preferred size 52 that may stretch takes
        // up the space below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                    .add(processName)
                    .addContainerGap(52, Short.MAX_VALUE))
        );
    }                     

    // Toggles the process on click; the label turns red when deactivated
    private void EnableProcess(MouseEvent evt) {                               
        // The flag is flipped first, so the test below sees the new state: a fresh panel goes from
        // true to false and its label turns red.
        setActivated(!getActivated());
        if (getActivated())
            processName.setForeground(Color.black);
        else
            processName.setForeground(Color.red);
    }                              
    
    // Variables declaration - do not modify                     
    private JLabel processName;
    // End of variables declaration                   

}
