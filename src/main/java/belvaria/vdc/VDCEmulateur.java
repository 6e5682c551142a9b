package belvaria.vdc;

import belvaria.StickLayout;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.BAT;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;
import belvaria.pce.Tile;
import belvaria.plugins.gui.PCEScreen;
import belvaria.vdc.gui.tools.VRAMStatus;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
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
 * Frame that loads a BAT, a palette set and tile data from fixed files and shows them through a
 * PCEScreen, with a VRAM usage bar in the settings panel.
 */
public class VDCEmulateur extends javax.swing.JFrame {
    private VRAMStatus vramSatus;
    private BAT bat;
    private PaletteList pal;
    private byte[] data;
    private PCEScreen pceScreen;
    private RGBMapper colorMap;

    /**
     * Throws IOException if any of the three sample files cannot be read; the frame is then never
     * shown.
     */
    public VDCEmulateur() throws IOException {
        initComponents();
        // Replaces the GroupLayout set by initComponents, so panels added later are placed by
        // StickLayout.
        settingsPanel.setLayout(new StickLayout(2));
        
        vramSatus = new VRAMStatus(null, null);
        vramSatus.setVisible(true);
        settingsPanel.add(vramSatus);
        
        colorMap =new RGBMapper();
        pal = new PaletteList(colorMap);
        // A 32x32 BAT gives 1024 entries of 2 bytes, so the BAT file is expected to hold at most
        // 2048 bytes.
        bat = new BAT(pal, 32, 32);
        pceScreen = new PCEScreen(colorMap, bat, pal);
        pceScreen.setVisible(true);
        vdcScreen.add(pceScreen);
        
        Path pathBAT = Paths.get("/Volumes/Bubble Fast/Users/user/PEProjects/EssaiPCE2/bin/sample_BAT.bin");
        byte[] batRAW = Files.readAllBytes(pathBAT);
        // Entries are little-endian 16-bit words; an odd file length makes batRAW[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < batRAW.length; i += 2) {
            // BAT entry: bits 12-15 palette index, bits 0-11 tile address divided by 16
            int batDef = (batRAW[i + 1] & 0xff) << 8;
            batDef |= (batRAW[i] & 0xff);
            Integer[] posAndPal = new Integer[2];
            // Entry number is the byte offset halved: offset 6 is entry 3.
            posAndPal[0] = i >> 1;
            posAndPal[1] = (batDef >> 12) & 0x0F;
            // Shifting left by 4 turns the stored value back into an address: 0x0200 becomes
            // 0x2000.
            int addr = (batDef & 0x0fff) << 4;
            Tile t = new Tile();
            t.setAddr(addr);
            bat.setTile(posAndPal[0], t, posAndPal[1]);

            // Prints entry number, raw word, rebuilt address and palette index for every entry.
            System.out.println(posAndPal[0] + ":0x" + String.format("%04x", batDef) + "->" + String.format("%04x", addr) + " 0x" + String.format("%04x", posAndPal[1]));
        }
        
        Path pathPAL = Paths.get("/Volumes/Bubble Fast/Users/user/PEProjects/EssaiPCE2/bin/sample_PAL.bin");
        byte[] palRAW = Files.readAllBytes(pathPAL);
        int indexPal = 0;
        // Each colour is a little-endian 16-bit word of which only 9 bits are kept, 3 bits per
        // channel.
        for (int i = 0; i < palRAW.length; i += 2) {
            // Only bit 0 of the high byte is kept, as bit 8 of the colour.
            int palDef = (palRAW[i + 1] & 0x01) << 8;
            palDef |= (palRAW[i] & 0xff);
            // Every 32 bytes, which is 16 colours, moves to the next palette; byte 32 starts
            // palette 1.
            if (i!=0 && i%32==0) indexPal++;
            PCEColor pc = new PCEColor(colorMap);
            // Bits 3-5 give r, 6-8 give g, 0-2 give b: 0x1FF gives 7, 7, 7.
            int r = (palDef>>3)&0x07;
            int g = (palDef>>6)&0x07;
            int b = palDef&0x07;
            pc.setPCEColor(r, g, b);
            // (i % 32) >> 1 is the colour slot within the current palette, 0 to 15.
            pal.setColorFromPalette(indexPal, (i%32)>>1, pc);
        }
        
        Path path = Paths.get("/Volumes/Bubble Fast/Users/user/PEProjects/EssaiPCE2/bin/sample_DATA.bin");
        data = Files.readAllBytes(path);
        // Tile data goes in at 0x2000, so BAT addresses that point below it refer to VRAM this
        // file does not fill.
        pceScreen.writeInVRAM(0x2000, data);

        int paddr = 0x2000;

        // The status bar is built with null data and BAT, and gets real values only here, after
        // all three files are loaded.
        vramSatus.update(data, bat);
        pceScreen.update();
    }

    /**
     * Builds the settings panel, the screen panel and the File menu; the menu items are created
     * here without actions attached.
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

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("VDC Emulator");

        settingsPanel.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        // Settings panel is laid out 256 pixels wide and can grow.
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
        jMenu1.add(openData);

        openBAT.setFont(new Font("Arial", 0, 12));
        openBAT.setText("Open BAT");
        jMenu1.add(openBAT);

        openPalette.setFont(new Font("Arial", 0, 12));
        openPalette.setText("Open PALETTE");
        jMenu1.add(openPalette);
        jMenu1.add(jSeparator1);

        quitMenu.setFont(new Font("Arial", 0, 12));
        quitMenu.setText("Quit");
        jMenu1.add(quitMenu);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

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

        // Sizes the frame from the preferred sizes of the panels and menu bar.
        pack();
    }

    /**
     * Picks the Nimbus look and feel when installed, otherwise keeps the default, then builds the
     * frame on the event dispatch thread.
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

        // Swing components are created and shown on the event dispatch thread.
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
