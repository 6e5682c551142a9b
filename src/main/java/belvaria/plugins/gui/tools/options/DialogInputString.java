/*
 * Modal name prompt. A caller sets the label, a default text and the names to refuse, shows the
 * dialog, then reads getStringValue once it has closed. OK compares the typed text with the
 * forbidden list by exact equality. A match shows a red message and keeps the dialog open; any
 * other text, an empty one included, is stored and the dialog disposed. Cancel stores an empty
 * string. Closing from the title bar stores nothing and leaves the value as it was. Enter acts as
 * OK.
 */
package belvaria.plugins.gui.tools.options;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal dialog asking for a name. A name found in the forbidden list is refused and the dialog
 * stays open; Cancel leaves the value empty.
 */
public class DialogInputString extends javax.swing.JDialog {

    /**
     * Starts empty, so a dialog closed from its title bar before any OK reads the same as a
     * cancelled one.
     */
    private String stringValue = "";
    /**
     * Checked with List.contains, so a match must be exact and case-sensitive. While the list is
     * empty, every name is accepted.
     */
    private List<String> forbidenValue = new ArrayList<String>();

    /** Creates new form DialogInputString */
    public DialogInputString(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Enter in the text field presses OK and runs the same check as a click.
        getRootPane().setDefaultButton(okButton);
    }

    public void setLabel(String label) {
        inputLabel.setText(label);
        // Packed again because a longer label widens the row that holds the text field.
        pack();
    }

    public void setDefaultStringValue(String value) {
        inputText.setText(value);
        // The whole text is selected, so typing replaces the suggested name instead of adding to
        // it.
        inputText.selectAll();
    }

    public void setForbidenValue(List<String> forbidenValue) {
        // Only the reference is kept, so later changes the caller makes to this list are seen by
        // the check when OK is pressed.
        this.forbidenValue = forbidenValue;
    }

    /**
     * @return the accepted name, or an empty string when the dialog was cancelled
     */
    public String getStringValue() {
        return stringValue;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        inputLabel = new javax.swing.JLabel();
        inputText = new javax.swing.JTextField();
        messageLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        inputLabel.setFont(new java.awt.Font("Arial", 0, 12));
        inputLabel.setText("Name");

        // Sixteen columns set only the preferred width of the field; the horizontal group would
        // let it stretch, but the dialog is not resizable.
        inputText.setColumns(16);

        messageLabel.setFont(new java.awt.Font("Arial", 0, 11));
        messageLabel.setForeground(java.awt.Color.red);
        // A single space rather than an empty text, so the label already has a line's height at
        // the first pack and the buttons do not move down when a message appears.
        messageLabel.setText(" ");

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(inputLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(inputText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(messageLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(cancelButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(inputLabel)
                    .add(inputText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(messageLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(okButton)
                    .add(cancelButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String value = inputText.getText();
        // A name already in use is refused: the dialog says so and stays open.
        if (forbidenValue.contains(value)) {
            // The message holds the typed name, so its width changes with the input.
            messageLabel.setText("\"" + value + "\" is already used");
            // Packed again so the dialog grows to fit the message.
            pack();
            return;
        }
        // Stored only on acceptance, so a refused name never reaches getStringValue.
        stringValue = value;
        dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Cleared explicitly, so cancelling after an earlier accepted value still reads as empty.
        stringValue = "";
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel inputLabel;
    private javax.swing.JTextField inputText;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton okButton;
    // End of variables declaration//GEN-END:variables
}
