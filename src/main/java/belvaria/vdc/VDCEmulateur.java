/*
 * Opens a window that shows a PCEScreen built from three binary inputs: a BAT of 16-bit entries, a
 * palette set and tile data. The constructor creates one RGBMapper that is handed to both the
 * PaletteList and the PCEScreen. It builds a 32 by 32 BAT on that palette list, reads the three
 * sample files from the folder named by the vdc.dir property, and then redraws the screen and the
 * VRAM usage bar. Each File menu item reloads one of the three inputs into these same objects and
 * refreshes the views. main builds the frame on the event dispatch thread.
 */
package belvaria.vdc;

import belvaria.StickLayout;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.BAT;
import belvaria.pce.PaletteList;
import belvaria.pce.Tile;
import belvaria.plugins.gui.PCEScreen;
import belvaria.vdc.gui.tools.VRAMStatus;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Frame that loads a BAT, a palette set and tile data from the sample files of a folder, or from
 * the files opened in its menu, and shows them through a PCEScreen, with a VRAM usage bar in the
 * settings panel.
 */
public class VDCEmulateur extends javax.swing.JFrame {
    /**
     * System property naming the folder of sample_BAT.bin, sample_PAL.bin and sample_DATA.bin.
     */
    public static final String SAMPLE_DIR = "vdc.dir";
    /**
     * Bar showing how much of VRAM the BAT and the loaded data take. It only changes when update
     * is called, which happens after each load of data or BAT.
     */
    private VRAMStatus vramSatus;
    /**
     * Filled entry by entry by loadBAT. The same object is passed to the PCEScreen and to the VRAM
     * bar, so neither is rebuilt when a new BAT file is read.
     */
    private BAT bat;
    private PaletteList pal;
    /**
     * Last tile data read by loadData, kept so the VRAM bar can show its length. It stays null
     * until the first successful read.
     */
    private byte[] data;
    private PCEScreen pceScreen;
    /**
     * Given to both the palette list and the screen, so the two work with one mapper.
     */
    private RGBMapper colorMap;

    /**
     * Throws IOException if any of the three sample files cannot be read; the frame is then
     * disposed, never shown.
     */
    public VDCEmulateur() throws IOException {
        initComponents();
        settingsPanel.setLayout(new StickLayout(2));
        
        // Starts with null data and BAT, so it paints only its background and zero byte counts
        // until update is called at the end of the constructor.
        vramSatus = new VRAMStatus(null, null);
        vramSatus.setVisible(true);
        settingsPanel.add(vramSatus);
        
        colorMap =new RGBMapper();
        // The PaletteList must exist before the BAT, which is built on it. With 32 by 32 entries,
        // VRAMStatus counts the BAT as 32 × 32 × 2 = 2048 bytes.
        pal = new PaletteList(colorMap);
        bat = new BAT(pal, 32, 32);
        pceScreen = new PCEScreen(colorMap, bat, pal);
        pceScreen.setVisible(true);
        // As for the settings panel, the generated GroupLayout has no place for the screen.
        vdcScreen.setLayout(new StickLayout(0));
        vdcScreen.add(pceScreen);
        
        // Without the vdc.dir property a fixed default folder is used, and a file missing there
        // makes the constructor fail.
        String dir = System.getProperty(SAMPLE_DIR, "/Volumes/Bubble Fast/Users/user/PEProjects/EssaiPCE2/bin/");
        try {
            // The three files are read in turn, and the first one that fails skips the rest and
            // goes to the catch below.
            loadBAT(Paths.get(dir, "sample_BAT.bin"));
            loadPalette(Paths.get(dir, "sample_PAL.bin"));
            loadData(Paths.get(dir, "sample_DATA.bin"));
        } catch (IOException ex) {
            // The frame, already packed by initComponents, is released so that it does not keep
            // the program running.
            dispose();
            throw ex;
        }

        // Redrawn only after all three loads, so the views show a complete set. pack then sizes
        // the frame to the panels now filled.
        vramSatus.update(data, bat);
        pceScreen.update();
        pack();
    }

    /**
     * Reads a BAT file of little-endian words into the BAT.
     */
    private void loadBAT(Path pathBAT) throws IOException {
        // Each pair of bytes makes one entry, so entry n comes from bytes 2n and 2n+1. A failed
        // read throws before any entry is set, leaving the BAT as it was.
        byte[] batRAW = Files.readAllBytes(pathBAT);
        // Expects an even byte count: with an odd one, batRAW[i + 1] reads past the end on the
        // last pass and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < batRAW.length; i += 2) {
            // BAT entry: bits 12-15 palette index, bits 0-11 tile address divided by 16
            int batDef = (batRAW[i + 1] & 0xff) << 8;
            batDef |= (batRAW[i] & 0xff);
            Integer[] posAndPal = new Integer[2];
            posAndPal[0] = i >> 1;
            posAndPal[1] = (batDef >> 12) & 0x0F;
            // Example: bytes 0x34, 0x12 give batDef 0x1234, so entry i >> 1 gets palette index 1
            // and address 0x234 << 4 = 0x2340.
            int addr = (batDef & 0x0fff) << 4;
            // A fresh Tile carrying only its address; setTile places it at the entry index
            // together with the palette index.
            Tile t = new Tile();
            t.setAddr(addr);
            bat.setTile(posAndPal[0], t, posAndPal[1]);

            // Traces each entry to standard output: the index, the raw word, the tile address and
            // the palette index, all in hex.
            System.out.println(posAndPal[0] + ":0x" + String.format("%04x", batDef) + "->" + String.format("%04x", addr) + " 0x" + String.format("%04x", posAndPal[1]));
        }
    }

    /**
     * Reads a palette file of little-endian PCE colour words, 16 a palette.
     */
    private void loadPalette(Path pathPAL) throws IOException {
        byte[] palRAW = Files.readAllBytes(pathPAL);
        // The whole file goes to PaletteList in one call, with no check of its length here.
        pal.importBinPalette(palRAW);
    }

    /**
     * Reads a tile data file into the VRAM.
     */
    private void loadData(Path path) throws IOException {
        // The field is replaced only if the read succeeds; on an IOException the previous array
        // stays.
        data = Files.readAllBytes(path);
        // Always written starting at 0x2000, whatever the file's length.
        pceScreen.writeInVRAM(0x2000, data);
    }

    /**
     * Asks for a file to open.
     * @return its path, or null when the dialog is cancelled
     */
    private Path chooseFile(String title) {
        // A new chooser is made on each call, so it opens in the default folder rather than the
        // last one used.
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(title);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile().toPath();
        }
        return null;
    }

    /**
     * Nothing happens on cancel. On a read error the error is logged and the views are still
     * refreshed, showing the previous data.
     */
    private void openDataActionPerformed(ActionEvent evt) {
        Path path = chooseFile("Open DATA");
        if (path != null) {
            try {
                loadData(path);
            } catch (IOException ex) {
                Logger.getLogger(VDCEmulateur.class.getName()).log(Level.SEVERE, null, ex);
            }
            vramSatus.update(data, bat);
            pceScreen.update();
        }
    }

    /**
     * Same flow as openDataActionPerformed. Entries are set only for the words the file holds.
     */
    private void openBATActionPerformed(ActionEvent evt) {
        Path path = chooseFile("Open BAT");
        if (path != null) {
            try {
                loadBAT(path);
            } catch (IOException ex) {
                Logger.getLogger(VDCEmulateur.class.getName()).log(Level.SEVERE, null, ex);
            }
            vramSatus.update(data, bat);
            pceScreen.update();
        }
    }

    /**
     * Refreshes only the screen, because the VRAM bar counts BAT and data bytes and a palette load
     * changes neither.
     */
    private void openPaletteActionPerformed(ActionEvent evt) {
        Path path = chooseFile("Open PALETTE");
        if (path != null) {
            try {
                loadPalette(path);
            } catch (IOException ex) {
                Logger.getLogger(VDCEmulateur.class.getName()).log(Level.SEVERE, null, ex);
            }
            pceScreen.update();
        }
    }

    /**
     * Releases the frame without calling System.exit.
     */
    private void quitMenuActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Builds the settings panel, the screen panel and the File menu.
     */
    private void initComponents() {
        jMenuItem2 = new JMenuItem();
        settingsPanel = new JPanel();
        vdcScreen = new JPanel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        openData = new JMenuItem();
        openBAT = new JMenuItem();
        openPalette = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        quitMenu = new JMenuItem();

        jMenuItem2.setText("jMenuItem2");

        // Closing the window ends the program, while Quit only disposes the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("VDC Emulator");

        settingsPanel.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        // Gives the empty panel a preferred width of 256 until the constructor replaces this
        // layout with StickLayout.
        settingsPanelLayout.setHorizontalGroup(
            settingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 256, Short.MAX_VALUE)
        );
        settingsPanelLayout.setVerticalGroup(
            settingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        vdcScreen.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout vdcScreenLayout = new GroupLayout(vdcScreen);
        vdcScreen.setLayout(vdcScreenLayout);
        // Preferred size 361 by 473, which also goes away when the constructor installs
        // StickLayout.
        vdcScreenLayout.setHorizontalGroup(
            vdcScreenLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 361, Short.MAX_VALUE)
        );
        vdcScreenLayout.setVerticalGroup(
            vdcScreenLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 473, Short.MAX_VALUE)
        );

        jMenu1.setText("File");
        jMenu1.setFont(new Font("Arial", 0, 12));

        openData.setFont(new Font("Arial", 0, 12));
        openData.setText("Open DATA");
        // Each menu item forwards its event to the matching private handler.
        openData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openDataActionPerformed(evt);
            }
        });
        jMenu1.add(openData);

        openBAT.setFont(new Font("Arial", 0, 12));
        openBAT.setText("Open BAT");
        openBAT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openBATActionPerformed(evt);
            }
        });
        jMenu1.add(openBAT);

        openPalette.setFont(new Font("Arial", 0, 12));
        openPalette.setText("Open PALETTE");
        openPalette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openPaletteActionPerformed(evt);
            }
        });
        jMenu1.add(openPalette);
        jMenu1.add(jSeparator1);

        quitMenu.setFont(new Font("Arial", 0, 12));
        quitMenu.setText("Quit");
        quitMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                quitMenuActionPerformed(evt);
            }
        });
        jMenu1.add(quitMenu);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        // The settings panel keeps its preferred width while the screen panel takes the rest of
        // the width. Vertically both stretch to the frame's height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(settingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(vdcScreen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(vdcScreen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(settingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // This first pack sizes the frame from the generated layouts; the constructor packs again
        // after the real content is added.
        pack();
    }

    /**
     * Selects the Nimbus look and feel when it is installed, otherwise the default stays. Any
     * failure to set it is only logged.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(VDCEmulateur.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(VDCEmulateur.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(VDCEmulateur.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(VDCEmulateur.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        // The frame is built and shown on the event dispatch thread. If the sample files cannot be
        // read, the error is logged and no window appears.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                try {
                    new VDCEmulateur().setVisible(true);
                } catch (IOException ex) {
                    Logger.getLogger(VDCEmulateur.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem2;
    private JPopupMenu.Separator jSeparator1;
    private JMenuItem openBAT;
    private JMenuItem openData;
    private JMenuItem openPalette;
    private JMenuItem quitMenu;
    private JPanel settingsPanel;
    private JPanel vdcScreen;
}
