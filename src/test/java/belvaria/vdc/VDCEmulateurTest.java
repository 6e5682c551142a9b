/*
 * Opens the VDC emulator on exported PCE files and compares what it shows with the render tab.
 * Each test starts from a 48x40 image exported as sample in the temporary folder. That folder's
 * path is put in the VDCEmulateur.SAMPLE_DIR system property, and the emulator window is then
 * found among the showing windows.
 */
package belvaria.vdc;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;
import belvaria.pce.PaletteList;
import belvaria.plugins.gui.PCEScreen;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.Test;

/**
 * The VDC emulator on the files of Export > Binary files for PCE.
 */
public class VDCEmulateurTest extends ProgramTest {


    @Before
    public void exportSample() throws Exception {
        load(w, image(tmp.getRoot(), "pic.png", 48, 40, 4));
        exportAs("sample");
        // The emulator opened from the Extras menu is expected to read the sample files from this
        // folder.
        System.setProperty(VDCEmulateur.SAMPLE_DIR, tmp.getRoot().getPath());
    }

    private void exportAs(String name) throws Exception {
        JMenuItem export = field(w, "exportBinPCEMenu");
        answerFileChooser(() -> export.doClick(), new File(tmp.getRoot(), name));
    }

    private static VDCEmulateur emulator() throws Exception {
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(x -> x instanceof VDCEmulateur && x.isShowing()));
        return (VDCEmulateur) Arrays.stream(Window.getWindows())
                .filter(x -> x instanceof VDCEmulateur && x.isShowing()).findFirst().get();
    }

    /**
     * Compares the RGB of each pixel, ignoring alpha, and stops at the first difference. The sizes
     * are compared after the loop.
     */
    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if ((a.getRGB(x, y) & 0xffffff) != (b.getRGB(x, y) & 0xffffff)) {
                    return false;
                }
            }
        }
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    @Test
    public void extrasOpensTheEmulatorOnTheExportedSample() throws Exception {
        JMenuItem extras = field(w, "menuVDCEmulator");
        onEdt(() -> extras.doClick());
        VDCEmulateur vdc = emulator();
        PCEScreen screen = field(vdc, "pceScreen");
        // The screen must be at least 512 pixels each way.
        assertTrue(screen.getWidth() >= 512 && screen.getHeight() >= 512);
        PCEScreen tab = field(step(4).getGUI(), "pcescr");
        BufferedImage shown = onEdt(() -> screen.getPCERender());
        // The emulator must show the same pixels as the render tab's pcescr for the same export.
        assertTrue(samePixels(onEdt(() -> tab.getPCERender()), shown));
        Object bar = field(vdc, "vramSatus");
        // Its VRAM bar holds as many bytes as sample_DATA.bin has, and it holds a BAT.
        assertEquals(new File(tmp.getRoot(), "sample_DATA.bin").length(), ((byte[]) field(bar, "data")).length);
        assertNotNull(field(bar, "bat"));
        onEdt(() -> vdc.dispose());
    }

    @Test
    public void openPaletteChangesTheColoursAndQuitCloses() throws Exception {
        load(w, image(tmp.getRoot(), "other.png", 32, 32, 11));
        exportAs("other");
        // Calling main opens a fresh emulator window.
        VDCEmulateur.main(new String[0]);
        VDCEmulateur vdc = emulator();
        PCEScreen screen = field(vdc, "pceScreen");
        BufferedImage before = onEdt(() -> screen.getPCERender());
        JMenuItem open = field(vdc, "openPalette");
        File pal = new File(tmp.getRoot(), "other_PAL.bin");
        answerFileChooser(() -> open.doClick(), pal);
        PaletteList colours = field(vdc, "pal");
        byte[] raw = Files.readAllBytes(pal.toPath());
        // Palette 0, colour 1 must come from bytes 2 and 3 of the file: the low byte, then bit 0
        // of the next byte as bit 8.
        assertEquals((raw[2] & 0xff) | ((raw[3] & 1) << 8), colours.getColorFromPalette(0, 1).getPCEShort());
        assertFalse(samePixels(before, onEdt(() -> screen.getPCERender())));

        JMenuItem quit = field(vdc, "quitMenu");
        onEdt(() -> quit.doClick());
        // Quit disposes the window, so it is no longer displayable.
        assertFalse(vdc.isDisplayable());
    }
}
