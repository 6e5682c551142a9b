/*
 * Drives the main window the way a user would, through the TestSupport helpers. Each test builds a
 * new window on the event thread and reaches its private menu items and controls by reflection. It
 * then checks the window itself, the kernel's list of image steps, or the saved preferences. The
 * kernel singleton and the user preferences node are shared by all tests, and the node is emptied
 * once before the class runs. Tests that change a preference either read it back in a second
 * window or set it back at the end. Every test disposes its window on the event thread before
 * returning.
 */
package belvaria;

import static belvaria.TestSupport.*;
import static org.junit.Assert.*;

import belvaria.gui.About;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.gui.ImageViewer;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window: start, loading, recent files, About, Console, Quit, zoom and grid.
 */
public class Image2PCEWindowTest {

    /**
     * Gives each test a new folder for the generated images, so names such as a.png cannot clash
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before any test, so the first window finds no saved location, recent files or
     * zoom.
     */
    @BeforeClass
    public static void cleanPrefs() throws Exception {
        clearPrefs();
    }

    /**
     * Reads the list on each call rather than keeping it, so each assertion sees the steps as they
     * stand after the latest load.
     */
    private static List<ImageProcess> steps() {
        return Kernel.getInstance().getImageProcessList();
    }

    @Test
    public void startsAtDefaultBoundsWithMenusWaitingForAnImage() throws Exception {
        Image2PCE w = newWindow();
        // 10, 10, 800, 600 are the bounds used when no location is saved; the quit test sets the
        // window back to these same bounds before disposing it.
        assertEquals(new Rectangle(10, 10, 800, 600), w.getBounds());
        assertEquals("File", w.getJMenuBar().getMenu(0).getText());
        // These menus stay disabled until an image is loaded; the load test checks that jMenu1 is
        // enabled afterwards.
        assertFalse(((JMenu) field(w, "exportMenu")).isEnabled());
        assertFalse(((JMenu) field(w, "menuTools")).isEnabled());
        assertFalse(((JMenu) field(w, "jMenu1")).isEnabled());
        onEdt(() -> w.dispose());
    }

    @Test
    public void loadRunsTheWholeChainOnAPngAndAJpeg() throws Exception {
        Image2PCE w = newWindow();
        JTabbedPane tabs = field(w, "tabbedProcess");
        // Loads two formats into the same window, so the second pass also checks the chain after a
        // reload.
        for (String name : new String[]{"odd.png", "photo.jpg"}) {
            load(w, image(tmp.getRoot(), name, 61, 45, 3));
            assertEquals(Arrays.asList("Loader", "PCE Color", "Quantizer", "PCE palette", "PCE Render"),
                    Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3), tabs.getTitleAt(4)));
            // padded to 8x8 tiles
            BufferedImage out = (BufferedImage) steps().get(0).getParam("i_output");
            // The 61x45 input is rounded up to whole 8-pixel tiles: 61 becomes 64 and 45 becomes
            // 48.
            assertEquals(64, out.getWidth());
            assertEquals(48, out.getHeight());
            // Every step must have produced an output, and a failure message names the step that
            // did not.
            for (ImageProcess ip : steps()) {
                assertNotNull(ip.getName(), ip.getParam("i_output"));
            }
        }
        assertTrue(((JMenu) field(w, "jMenu1")).isEnabled());
        // Selecting the Loader tab fills the info label, which must then name the last file loaded
        // and its padded size.
        onEdt(() -> tabs.setSelectedIndex(0));
        assertTrue(((javax.swing.JLabel) field(w, "infoText")).getText().startsWith("photo.jpg [64x48]"));
        onEdt(() -> w.dispose());
    }

    @Test
    public void aFileDroppedOnTheTabsIsLoaded() throws Exception {
        Image2PCE w = newWindow();
        final File f = image(tmp.getRoot(), "dropped.png", 16, 16, 1);
        final JTabbedPane tabs = field(w, "tabbedProcess");
        // The transferable offers only the file-list flavour and always returns the single
        // generated file.
        final Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(f);
            }
        };
        // Subclasses the event so that it returns that transferable and ignores acceptDrop and
        // dropComplete, letting the tab pane's drop handler run without a real drag session.
        final DropTargetDropEvent drop = new DropTargetDropEvent(tabs.getDropTarget().getDropTargetContext(),
                new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return files;
            }

            public boolean isDataFlavorSupported(DataFlavor df) {
                return files.isDataFlavorSupported(df);
            }

            public void acceptDrop(int dropAction) {
            }

            public void dropComplete(boolean success) {
            }
        };
        // Calling drop on the tab pane's DropTarget passes the event to its listener in the same
        // way a real drop would.
        onEdt(() -> tabs.getDropTarget().drop(drop));
        // Five tabs, plus the dropped file's path in the Loader's i_file, show that the whole
        // chain ran on the dropped file.
        assertEquals(5, tabs.getTabCount());
        assertEquals(f.getAbsolutePath(), steps().get(0).getParam("i_file"));
        onEdt(() -> w.dispose());
    }

    @Test
    public void recentFilesReloadAndClearAll() throws Exception {
        Image2PCE w = newWindow();
        File a = image(tmp.getRoot(), "a.png", 16, 16, 1);
        File b = image(tmp.getRoot(), "b.png", 24, 16, 2);
        load(w, a);
        load(w, b);
        JMenu recent = field(w, "recentFileMenu");
        // The recent menu lists canonical paths with the newest first, while the Loader keeps the
        // absolute path it was given.
        assertEquals(b.getCanonicalPath(), recent.getItem(0).getText());
        JMenuItem itemA = recent.getItem(1);
        assertEquals(a.getCanonicalPath(), itemA.getText());
        // Clicking the older entry reloads it and moves it to the top of the menu.
        onEdt(() -> itemA.doClick());
        assertEquals(a.getAbsolutePath(), steps().get(0).getParam("i_file"));
        assertEquals(a.getCanonicalPath(), recent.getItem(0).getText());

        // Clear All is the last item of the menu.
        JMenuItem clear = recent.getItem(recent.getItemCount() - 1);
        assertEquals("Clear All", clear.getText());
        onEdt(() -> clear.doClick());
        // After Clear All only two components are left in the menu, and the saved preferences
        // report no files.
        assertEquals(2, recent.getMenuComponentCount());
        assertEquals(0, new Prefs().getNumberOfFilesLoaded());
        onEdt(() -> w.dispose());
    }

    @Test
    public void aboutIsCentredOnTheWindow() throws Exception {
        Image2PCE w = newWindow();
        JMenuItem version = field(w, "jMenuItem3");
        // About opens a modal dialog, so the click is posted without waiting and the test polls
        // until the dialog is showing.
        java.util.concurrent.FutureTask<Void> click = later(() -> version.doClick());
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(x -> x instanceof About && x.isShowing()));
        About ab = (About) Arrays.stream(Window.getWindows()).filter(x -> x instanceof About).findFirst().get();
        assertTrue(ab.getWidth() > 0);
        // Checks that the dialog is centred on the window. For example, an 800-wide window at x 10
        // with a 400-wide dialog gives 10 + (800 - 400) / 2 = 210.
        assertEquals(w.getX() + (w.getWidth() - ab.getWidth()) / 2, ab.getX());
        assertEquals(w.getY() + (w.getHeight() - ab.getHeight()) / 2, ab.getY());
        onEdt(() -> ab.dispose());
        // Waits for the posted click to return, which happens once the dialog is disposed.
        click.get();
        onEdt(() -> w.dispose());
    }

    @Test
    public void consoleShowsWhatTheProgramPrints() throws Exception {
        Image2PCE w = newWindow();
        // The text is printed before the console is opened, so passing shows that the console
        // includes output produced before it appeared.
        System.out.println("printed for the console");
        JMenuItem console = field(w, "jMenuItem9");
        onEdt(() -> console.doClick());
        JTextArea text = find(JTextArea.class);
        // An empty task on the event thread lets any text updates already queued there run before
        // the text is read.
        onEdt(() -> { });
        assertTrue(text.getText().contains("printed for the console"));
        onEdt(() -> w.dispose());
    }

    @Test
    public void quitSavesTheWindowBoundsAndLeavesNoWindowWithTheConsoleOpened() throws Exception {
        Image2PCE w = newWindow();
        // Uses bounds that differ from the default, so the saved value cannot be mistaken for the
        // default.
        onEdt(() -> w.setBounds(30, 40, 900, 700));
        JMenuItem console = field(w, "jMenuItem9");
        onEdt(() -> console.doClick());
        JMenuItem quit = field(w, "jMenuItem4");
        onEdt(() -> quit.doClick());
        // After Quit, no window may still be displayable, including the console that was opened.
        for (Window x : Window.getWindows()) {
            assertFalse(x.getClass().getName(), x.isDisplayable());
        }
        assertEquals(new Rectangle(30, 40, 900, 700), new Prefs().getWindowLocationAndSize());
        onEdt(() -> w.setBounds(10, 10, 800, 600));
        onEdt(() -> w.dispose());
    }

    @Test
    public void aFileThatIsNoImageKeepsTheImageLoaded() throws Exception {
        Image2PCE w = newWindow();
        File picture = image(tmp.getRoot(), "picture.png", 16, 16, 1);
        load(w, picture);
        // A text file with a .png name, so only its content marks it as not being an image.
        File text = new File(tmp.getRoot(), "notes.png");
        java.nio.file.Files.write(text.toPath(), "no image".getBytes());
        // The failed load shows a modal message, so the load is posted without waiting;
        // closeMessage answers the message and returns its text, which must name the file.
        java.util.concurrent.FutureTask<Void> loading = later(() -> w.loadImage(text));
        assertTrue(closeMessage().contains("notes.png"));
        loading.get();
        // The earlier picture's chain is kept: there are still five tabs, and the Loader still
        // holds the picture's path.
        assertEquals(5, ((JTabbedPane) field(w, "tabbedProcess")).getTabCount());
        assertEquals(picture.getAbsolutePath(), steps().get(0).getParam("i_file"));
        onEdt(() -> w.dispose());
    }

    @Test
    public void everyTabFitsInTheWindowAtTheDefaultBounds() throws Exception {
        Image2PCE w = newWindow();
        load(w, image(tmp.getRoot(), "wide.png", 320, 224, 1));
        JTabbedPane tabs = field(w, "tabbedProcess");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            final int tab = i;
            // Selects the tab, validates and measures in one event-thread task, so the layout
            // cannot change between these steps; the panel's bottom edge is converted into
            // content-pane coordinates for the comparison.
            int[] bottoms = onEdt(() -> {
                tabs.setSelectedIndex(tab);
                w.validate();
                java.awt.Component panel = tabs.getComponentAt(tab);
                return new int[]{SwingUtilities.convertPoint(panel, 0, panel.getHeight(), w.getContentPane()).y,
                    w.getContentPane().getHeight()};
            });
            assertTrue(tabs.getTitleAt(i) + " ends at " + bottoms[0], bottoms[0] <= bottoms[1]);
        }
        onEdt(() -> w.dispose());
    }

    @Test
    public void zoomReachesTheViewersAndComesBackAtTheNextStart() throws Exception {
        Image2PCE w = newWindow();
        load(w, image(tmp.getRoot(), "z.png", 16, 16, 1));
        JSlider zoom = field(w, "zoomSlider");
        // Setting the slider passes the new zoom straight to the Loader's image viewer.
        onEdt(() -> zoom.setValue(3));
        assertEquals(3, steps().get(0).getGUI().getImageViewer().getZoom());
        onEdt(() -> w.dispose());

        // A second window must start with the zoom saved by the first window.
        Image2PCE again = newWindow();
        JSlider restored = field(again, "zoomSlider");
        assertEquals(3, restored.getValue());
        // Sets the zoom back to 1 so the saved value does not carry over into later tests.
        onEdt(() -> restored.setValue(1));
        onEdt(() -> again.dispose());
    }

    @Test
    public void tilesGridAndItsColourReachEveryViewer() throws Exception {
        Image2PCE w = newWindow();
        load(w, image(tmp.getRoot(), "g.png", 16, 16, 1));
        JMenuItem grid = field(w, "menuTilesGrid");
        JMenuItem gridColor = field(w, "menuClearDarkGrid");
        // Turning the grid on enables the grid-colour item, and clicking that item must make the
        // grid black in every viewer.
        onEdt(() -> grid.doClick());
        assertTrue(gridColor.isEnabled());
        onEdt(() -> gridColor.doClick());
        int viewers = 0;
        for (ImageProcess ip : steps()) {
            ImageViewer iv = ip.getGUI().getImageViewer();
            // Steps without an image viewer are skipped; the count below expects exactly four
            // viewers.
            if (iv != null) {
                viewers++;
                assertTrue(iv.isShowTilesGrid());
                assertEquals(Color.BLACK, field(iv, "colorGrid"));
            }
        }
        assertEquals(4, viewers);
        onEdt(() -> w.dispose());
    }
}
