/*
 * Exercises the PCE Color tab, step 1, through the controls of its sliderRGB ramp. The colour
 * method combo box, the halftone box and drags of the ramp bounds are checked against the
 * RGBMapper held in i_rgb_mapper and against the output image. The ramp's add and remove buttons
 * are checked against the profiles that a fresh Prefs reads back.
 */
package belvaria.plugins.gui;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.ProgramTest;
import belvaria.Prefs;
import belvaria.image.histo.RGBMapper;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.tools.options.DialogInputString;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * PCE Color tab: the colour methods, the bounds on the grey ramp, the saved profiles and halftone.
 */
public class PCEColorTabTest extends ProgramTest {

    private ImageProcess colors;
    private Object slider;

    @Before
    public void loadImage() throws Exception {
        load(w, image(tmp.getRoot(), "pic.png", 40, 32, 4));
        colors = step(1);
        slider = field(colors.getGUI(), "sliderRGB");
    }

    private BufferedImage output() {
        return (BufferedImage) colors.getParam("i_output");
    }

    /**
     * Every ramp event is sent at y 5 with button 1, so only its x varies.
     */
    private static void mouse(Component c, int id, int x) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * addMethod is clicked through later, and its future is left in click[0]. The test can then
     * work the name dialog the click opens, and wait on the future once the dialog is closed.
     */
    private DialogInputString openNameDialog(FutureTask<?>[] click) throws Exception {
        JButton add = field(slider, "addMethod");
        click[0] = later(() -> add.doClick());
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(x -> x instanceof DialogInputString && x.isShowing()));
        return (DialogInputString) Arrays.stream(Window.getWindows())
                .filter(x -> x instanceof DialogInputString && x.isShowing()).findFirst().get();
    }

    @Test
    public void methodsAndHalftoneChangeTheColours() throws Exception {
        JComboBox<?> method = field(slider, "colorMethod");
        // Method 2 must give grey only: each pixel has equal red, green and blue.
        onEdt(() -> method.setSelectedIndex(2));
        BufferedImage bw = output();
        for (int y = 0; y < bw.getHeight(); y++) {
            for (int x = 0; x < bw.getWidth(); x++) {
                int c = bw.getRGB(x, y);
                assertTrue(((c >> 16) & 255) == (c & 255) && ((c >> 8) & 255) == (c & 255));
            }
        }
        onEdt(() -> method.setSelectedIndex(1));
        // Method 1 maps the 8-bit value 18 to level 1.
        assertEquals(1, ((RGBMapper) colors.getParam("i_rgb_mapper")).getPCEComposant(18));
        int before = output().getRGB(1, 0);
        JCheckBox halftone = field(slider, "trameOption");
        onEdt(() -> halftone.doClick());
        assertNotEquals(before, output().getRGB(1, 0));
    }

    @Test
    public void draggingABoundMakesACustomMapping() throws Exception {
        RGBMapper mapper = (RGBMapper) colors.getParam("i_rgb_mapper");
        // With the starting bounds 32, 64, ..., 224, value 40 is at level 1.
        assertEquals(1, mapper.getPCEComposant(40));
        Component ramp = (Component) slider;
        // The press at x 32 is on the first bound. Dragging it to 50 puts 40 below it, hence level
        // 0, and the method becomes 3, shown as Custom.
        mouse(ramp, MouseEvent.MOUSE_PRESSED, 32);
        mouse(ramp, MouseEvent.MOUSE_DRAGGED, 50);
        mouse(ramp, MouseEvent.MOUSE_RELEASED, 50);
        assertEquals(0, mapper.getPCEComposant(40));
        assertEquals(3, colors.getParam("i_color_method"));
        assertEquals("Custom", ((JComboBox<?>) field(slider, "colorMethod")).getSelectedItem());
    }

    @Test
    public void plusSavesANamedProfileRefusesAUsedNameAndMinusRemovesIt() throws Exception {
        Component ramp = (Component) slider;
        // A press and release without moving leaves the bounds where they are, as the saved
        // profile below shows.
        mouse(ramp, MouseEvent.MOUSE_PRESSED, 32);
        mouse(ramp, MouseEvent.MOUSE_RELEASED, 32);
        JComboBox<?> method = field(slider, "colorMethod");
        FutureTask<?>[] click = new FutureTask<?>[1];

        DialogInputString dis = openNameDialog(click);
        JTextField text = field(dis, "inputText");
        // The dialog proposes Custom1 as the name.
        assertEquals("Custom1", text.getText());
        JButton ok = field(dis, "okButton");
        onEdt(() -> ok.doClick());
        click[0].get();
        // The new profile follows the four built-in methods, at index 4.
        assertEquals("Custom1", method.getItemAt(4));
        // saved in the preferences, read back as a new start does
        Prefs saved = new Prefs();
        saved.loadColorProfil();
        // Seven bounds split 0..255 into the eight levels of a 3-bit PCE component.
        assertArrayEquals(new int[]{32, 64, 96, 128, 160, 192, 224}, saved.getRangeFromColorProfil("Custom1"));

        dis = openNameDialog(click);
        JTextField text2 = field(dis, "inputText");
        JButton ok2 = field(dis, "okButton");
        // A name already in use must keep the dialog open and name the clash in messageLabel.
        // Cancel then closes it without adding an item, so the count stays 5.
        onEdt(() -> text2.setText("Custom1"));
        onEdt(() -> ok2.doClick());
        assertTrue(dis.isShowing());
        assertTrue(((JLabel) field(dis, "messageLabel")).getText().contains("Custom1"));
        JButton cancel = field(dis, "cancelButton");
        onEdt(() -> cancel.doClick());
        click[0].get();
        assertEquals(5, method.getItemCount());

        onEdt(() -> method.setSelectedIndex(4));
        JButton remove = field(slider, "removeMethod");
        // Removing the selected profile drops it from the combo box and from the preferences when
        // they are read again.
        onEdt(() -> remove.doClick());
        assertEquals(4, method.getItemCount());
        Prefs prefs = new Prefs();
        prefs.loadColorProfil();
        assertFalse(prefs.getListColorProfil().contains("Custom1"));
    }
}
