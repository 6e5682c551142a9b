package belvaria.gui;

import belvaria.Kernel;

/**
 * About dialog: the program's name, its version and a button that closes it.
 */
public class About extends javax.swing.JDialog {

    /** Creates new form About */
    public About(java.awt.Frame parent, boolean modal) {
        // When modal is true, setVisible(true) blocks the caller until the dialog is closed.
        super(parent, modal);
        initComponents();
        // Keeps the packed size for the caller, which places the dialog before showing it; the
        // window itself is made again when shown, at that place (on X11 the move of a packed,
        // hidden dialog can be lost).
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        nameLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        // Closing the window does the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        nameLabel.setFont(new java.awt.Font("Arial", 1, 18));
        nameLabel.setText("Image2PCE");

        versionLabel.setFont(new java.awt.Font("Arial", 0, 12));
        // The version text is read once, when the dialog is built.
        versionLabel.setText("Version " + Kernel.VERSION);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // 40 pixels on each side; the name, version and button are centred in one column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(40, 40, 40)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(nameLabel)
                    .add(versionLabel)
                    .add(closeButton))
                .add(40, 40, 40))
        );
        // 20 pixels above the name and between the version and the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(nameLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(versionLabel)
                .add(20, 20, 20)
                .add(closeButton)
                .addContainerGap())
        );

        // This pack gives the size that the constructor's dispose keeps for the caller.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposing releases the native window; showing the dialog again makes it anew.
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel versionLabel;
    // End of variables declaration//GEN-END:variables
}
