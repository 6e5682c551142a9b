package belvaria;

import static belvaria.TestSupport.*;

import belvaria.plugins.ImageProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A test of the program as Image2PCE starts it: empty preferences, the main window open, files in
 * a temporary folder.
 */
public abstract class ProgramTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Image2PCE w;

    @BeforeClass
    public static void cleanPrefs() throws Exception {
        // This runs once per class, before the first window reads the preferences.
        clearPrefs();
    }

    @Before
    public void openWindow() throws Exception {
        // Each test gets a fresh window, disposed after it.
        w = newWindow();
    }

    @After
    public void closeWindow() throws Exception {
        onEdt(() -> w.dispose());
    }

    /** The step of the loaded image: 0 Loader, 1 PCE Color, 2 Quantizer, 3 PCE palette, 4 PCE Render. */
    protected static ImageProcess step(int i) {
        // The list is the kernel's, shared by every window.
        return Kernel.getInstance().getImageProcessList().get(i);
    }
}
