/*
 * Drives the export menu items of the main window from end to end. Before each test a generated
 * 64x48 image is loaded. A test may change settings in the GUI of steps 3 and 4, then clicks a
 * menu item, answers its file chooser with a file named sample in the temporary folder, and reads
 * back what was written. The binary PCE export is the reference: the ASM tests export it as well
 * and check that each ASM block holds the same numbers, for the PCE, or the same numbers
 * converted, for the MegaDrive.
 */
package belvaria;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.pce.BAT;
import belvaria.pce.TileList;
import belvaria.plugins.ImageProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * File > Export: binary files, ASM file for the PCE, ASM files for the MegaDrive.
 */
public class ExportTest extends ProgramTest {


    @Before
    public void loadImage() throws Exception {
        // 64x48 pixels are 8x6 tiles of 8x8 pixels, the size the optimized BAT test expects; the
        // default BAT of 32x32 cells is larger than the image.
        load(w, image(tmp.getRoot(), "pic.png", 64, 48, 5));
    }

    private File export(String menu) throws Exception {
        // The name has no extension; each export adds its own suffixes, such as _BAT.bin or .asm,
        // to this path, which is returned so the caller can build them.
        File name = new File(tmp.getRoot(), "sample");
        JMenuItem item = field(w, menu);
        answerFileChooser(() -> item.doClick(), name);
        return name;
    }

    private void setPalettes(int n) throws Exception {
        // The slider for the palette count sits in the GUI of step 3 and is reached through two
        // private fields.
        JSlider slider = field(field(step(3).getGUI(), "pSlider"), "jSlider1");
        onEdt(() -> slider.setValue(n));
        release(slider);
    }

    /**
     * Reads 16-bit little-endian words, so the bytes 0x34 then 0x12 give 0x1234; a last odd byte
     * is dropped.
     */
    private static int[] words(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        int[] w = new int[b.length / 2];
        for (int i = 0; i < w.length; i++) {
            w[i] = (b[2 * i] & 0xff) | ((b[2 * i + 1] & 0xff) << 8);
        }
        return w;
    }

    private static int[] bytes(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        int[] v = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            v[i] = b[i] & 0xff;
        }
        return v;
    }

    /** The values of each labelled block of an assembler file. */
    private static Map<String, int[]> blocks(File f) throws Exception {
        Map<String, int[]> blocks = new HashMap<String, int[]>();
        String label = null;
        List<Integer> values = new ArrayList<Integer>();
        // A line made of one word and a colon opens a block. Each tab-indented line after it is a
        // directive followed by comma-separated values. Lines before the first label are ignored.
        for (String line : Files.readAllLines(f.toPath())) {
            if (line.matches("\\w+:")) {
                label = line.substring(0, line.length() - 1);
                values = new ArrayList<Integer>();
            } else if (label != null && line.startsWith("\t")) {
                // Splitting on the first space drops the directive, such as dc.w. The first
                // character of each value is then dropped and the rest is read as hex, so the
                // digits 1F3 give 499.
                for (String v : line.trim().split(" ", 2)[1].split(",")) {
                    values.add(Integer.parseInt(v.substring(1), 16));
                }
                // The array is rebuilt after every data line, so the map holds the whole block
                // once its last line has been read.
                blocks.put(label, values.stream().mapToInt(Integer::intValue).toArray());
            }
        }
        return blocks;
    }

    @Test
    public void binaryFilesForPCE() throws Exception {
        File name = export("exportBinPCEMenu");
        TileList tl = (TileList) step(4).getParam("i_tiles");
        int[] bat = words(new File(name.getPath() + "_BAT.bin"));
        // The default BAT has 32x32 cells of one word each.
        assertEquals(32 * 32, bat.length);
        // 32 bytes a tile: 8x8 pixels at 4 bits a pixel. The palette file below is 16 palettes of
        // 16 one-word colours, 512 bytes.
        assertEquals(32 * tl.getNumberOfTiles(), new File(name.getPath() + "_DATA.bin").length());
        assertEquals(32 * 16, new File(name.getPath() + "_PAL.bin").length());
        assertTrue(new File(name.getPath() + "_info.txt").exists());
        // the empty tile is at 0x2000 and fills the BAT outside the image; image tiles follow
        assertEquals(0x0200, bat[32 * 32 - 1]);
        BAT b = (BAT) step(4).getParam("i_pce_bat");
        // A BAT word holds the palette number in bits 12-15 and the tile address divided by 16 in
        // bits 0-11; 0x2000 >> 4 is the 0x200 checked above.
        assertEquals(b.getTile(0, 0).getAddr() >> 4, bat[0] & 0xfff);
        assertEquals(b.getPaletteTile(0, 0), bat[0] >> 12);
        for (int i = 0; i < bat.length; i++) {
            // Addresses count words, so a 32-byte tile spans 16 of them, and every cell must point
            // into the tile range that starts at 0x2000.
            int addr = (bat[i] & 0xfff) << 4;
            assertTrue(addr >= 0x2000 && addr < 0x2000 + 16 * tl.getNumberOfTiles());
        }
    }

    @Test
    public void asmFileForPCEHoldsTheBinaryExport() throws Exception {
        setPalettes(4);
        File name = export("exportBinPCEMenu");
        // The binary export runs first under the same name, and its files are the reference for
        // the ASM blocks.
        export("exportAsmPCEMenu");
        File asm = new File(name.getPath() + ".asm");
        String text = new String(Files.readAllBytes(asm.toPath()));
        // The ASM file opens with a comment line.
        assertTrue(text.startsWith(";"));
        Map<String, int[]> blocks = blocks(asm);
        assertEquals(4 * 16, blocks.get("palettes").length);
        assertArrayEquals(words(new File(name.getPath() + "_PAL.bin")), blocks.get("palettes"));
        assertArrayEquals(bytes(new File(name.getPath() + "_DATA.bin")), blocks.get("tiles"));
        assertArrayEquals(words(new File(name.getPath() + "_BAT.bin")), blocks.get("bat"));
    }

    @Test
    public void asmFilesForMegaDrive() throws Exception {
        setPalettes(4);
        File name = export("exportBinPCEMenu");
        export("exportAsmMDMenu");
        int[] pce = words(new File(name.getPath() + "_PAL.bin"));
        int[] md = blocks(new File(name.getPath() + "_PAL.asm")).get("palettes");
        assertEquals(4 * 16, md.length);
        for (int i = 0; i < md.length; i++) {
            // PCE 0000000GGGRRRBBB becomes MegaDrive 0000BBB0GGG0RRR0; for example 0x1C0, green 7
            // only, gives 0x0E0.
            int g = (pce[i] >> 6) & 7, r = (pce[i] >> 3) & 7, b = pce[i] & 7;
            assertEquals((b << 9) | (g << 5) | (r << 1), md[i]);
        }
        // each pixel of each tile, 4 bits a pixel from the PCE bitplanes
        int[] data = bytes(new File(name.getPath() + "_DATA.bin"));
        int[] tiles = blocks(new File(name.getPath() + "_DATA.asm")).get("tiles");
        assertEquals(data.length, tiles.length);
        for (int t = 0; t < data.length; t += 32) {
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    int bit = 7 - x;
                    int pixel = ((data[t + y * 2] >> bit) & 1) | (((data[t + y * 2 + 1] >> bit) & 1) << 1)
                            | (((data[t + 16 + y * 2] >> bit) & 1) << 2) | (((data[t + 17 + y * 2] >> bit) & 1) << 3);
                    // A MegaDrive row is 4 bytes with two pixels a byte and the even x in the high
                    // nibble: x=5 of row 2 is the low nibble of byte t+10.
                    int packed = tiles[t + y * 4 + x / 2];
                    assertEquals(pixel, x % 2 == 0 ? packed >> 4 : packed & 15);
                }
            }
        }
        int[] bat = words(new File(name.getPath() + "_BAT.bin"));
        int[] map = blocks(new File(name.getPath() + "_MAP.asm")).get("map");
        assertEquals(bat.length, map.length);
        for (int i = 0; i < map.length; i++) {
            // The map drops the 0x200 offset so tile indices start at 0, and moves the palette up
            // from bit 12 to bit 13: palette 1 with tile 0x205 gives 0x2005.
            assertEquals(((bat[i] >> 12) << 13) | ((bat[i] & 0xfff) - 0x200), map[i]);
        }
    }

    @Test
    public void megaDriveRefusesMoreThanFourPalettes() throws Exception {
        // Five palettes is more than the MegaDrive export accepts, so it prints a message and
        // writes nothing.
        setPalettes(5);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture that message, and the finally block restores it so
        // later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            JMenuItem item = field(w, "exportAsmMDMenu");
            onEdt(() -> item.doClick());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Too much palette!"));
        // Only the loaded image stays in the temporary folder, so no ASM file was written.
        assertEquals(1, tmp.getRoot().list().length);
    }

    @Test
    public void infoGivesTheExportedBatSize() throws Exception {
        JComboBox<?> batSize = field(field(step(4).getGUI(), "rCtrl"), "batSize");
        // Index 2 of the BAT size list is 64x32, as the info text then says; the BAT file is 64x32
        // words of 2 bytes, 4096 bytes.
        onEdt(() -> batSize.setSelectedIndex(2));
        File name = export("exportBinPCEMenu");
        String info = new String(Files.readAllBytes(new File(name.getPath() + "_info.txt").toPath()));
        assertTrue(info, info.contains("BAT Size 64x32 Tiles"));
        assertEquals(64 * 32 * 2, new File(name.getPath() + "_BAT.bin").length());
    }

    @Test
    public void anAsmFileThatCannotBeWrittenIsReported() throws Exception {
        // a folder stands where the ASM file goes
        new File(tmp.getRoot(), "sample.asm").mkdir();
        JMenuItem item = field(w, "exportAsmPCEMenu");
        // The click is started without waiting, because it blocks first on the file chooser and
        // then on the error message, which the test answers itself; click.get() then passes on
        // anything the click threw.
        FutureTask<Void> click = later(() -> item.doClick());
        chooseFile(new File(tmp.getRoot(), "sample"));
        assertTrue(closeMessage().contains("sample.asm"));
        click.get();
    }

    @Test
    public void optimizeBatCropsTheExportedBatToTheImage() throws Exception {
        javax.swing.JCheckBox optimize = field(field(step(4).getGUI(), "expOpt"), "optimizeBAT");
        onEdt(() -> optimize.doClick());
        File name = export("exportBinPCEMenu");
        int[] bat = words(new File(name.getPath() + "_BAT.bin"));
        assertEquals(8 * 6, bat.length);
        BAT b = (BAT) step(4).getParam("i_pce_bat");
        // With the BAT cut to the 8x6 tiles of the image, row 1 starts at word 8 instead of word
        // 32.
        assertEquals(b.getTile(0, 1).getAddr() >> 4, bat[8] & 0xfff);
        String info = new String(Files.readAllBytes(new File(name.getPath() + "_info.txt").toPath()));
        assertTrue(info, info.contains("BAT Size 8x6 Tiles"));
    }
}
