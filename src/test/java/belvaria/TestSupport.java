package belvaria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: the main window built on the event thread, its private menu
 * items and controls clicked, and its dialogs answered.
 */
public class TestSupport {

    /** Runs on the event thread and returns the result. */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        // The callable is wrapped so a result can come back; get() rethrows its failure as an
        // ExecutionException.
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    public static void onEdt(Runnable r) throws Exception {
        // invokeAndWait throws if called on the event thread, so this and onEdt(Callable) must be
        // called from the test thread.
        SwingUtilities.invokeAndWait(r);
    }

    /** Posts on the event thread without waiting, for actions that open a modal dialog. */
    public static FutureTask<Void> later(Runnable r) {
        // get() on the returned task waits for the action and rethrows what it threw.
        FutureTask<Void> task = new FutureTask<Void>(r, null);
        SwingUtilities.invokeLater(task);
        return task;
    }

    /** Empties the saved preferences, before the kernel reads them. */
    public static void clearPrefs() throws Exception {
        // This is the preferences node named after the Prefs class.
        java.util.prefs.Preferences.userRoot().node(Prefs.class.getName()).clear();
    }

    public static Image2PCE newWindow() throws Exception {
        Image2PCE shown = onEdt(new Callable<Image2PCE>() {
            public Image2PCE call() throws Exception {
                Image2PCE w = new Image2PCE();
                w.setVisible(true);
                return w;
            }
        });
        // lets the X server's late reports of the packed, still hidden window pass before the test acts
        new java.awt.Robot().waitForIdle();
        return shown;
    }

    public static void load(final Image2PCE w, final File f) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                w.loadImage(f);
            }
        });
    }

    /** A private field of an object, such as a menu item of a generated form. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        // The search walks up the superclasses, as a field may be declared in a parent. Past
        // Object it rethrows the last NoSuchFieldException.
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
                c = c.getSuperclass();
                if (c == null) {
                    throw ex;
                }
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is polled every 50 ms, for at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(50);
        }
    }

    /** A mouse release on a component, as the sliders commit their value on it. */
    public static void release(final Component c) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // This is one left-button release at (1,1), with no modifiers.
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED,
                        System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
    }

    /** Waits for a showing component of that type in any window. */
    public static <T extends Component> T find(final Class<T> type) throws Exception {
        // An array holds the result, because the lambda can only capture effectively final locals.
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Window win : Window.getWindows()) {
                if (win.isShowing()) {
                    // Only showing windows are searched, depth first, and the first match wins.
                    Component c = search(win, type);
                    if (c != null) {
                        found[0] = c;
                        return true;
                    }
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private static Component search(Component c, Class<?> type) {
        if (type.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component r = search(child, type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Answers the file dialog that the action opens with the given file, and waits for the action. */
    public static void answerFileChooser(Runnable action, final File file) throws Exception {
        // The action is posted without waiting, since the chooser blocks it until answered.
        FutureTask<Void> task = later(action);
        chooseFile(file);
        task.get();
    }

    /** Answers the file dialog on screen with the given file. */
    public static void chooseFile(final File file) throws Exception {
        final JFileChooser fc = find(JFileChooser.class);
        onEdt(new Runnable() {
            public void run() {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
    }

    /** Waits for the program's message dialog, closes it as its OK button does and returns its text. */
    public static String closeMessage() throws Exception {
        final JOptionPane pane = find(JOptionPane.class);
        // Setting the value closes the dialog as the OK button would.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        // The message may be any object, so it is turned into text.
        return String.valueOf(pane.getMessage());
    }

    /** An image of horizontal colour bands and a noisy part, with sizes not multiple of 8. */
    public static File image(File dir, String name, int w, int h, long seed) throws Exception {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random rnd = new Random(seed);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red follows x and green follows y. For example, w 61 and x 60 give 60*255/61 =
                // 250.
                int r = x * 255 / w;
                int g = y * 255 / h;
                // On every other pixel blue is fixed at 64, and elsewhere it comes from the seeded
                // generator, so a seed always gives the same image.
                int b = (x + y) % 2 == 0 ? 64 : rnd.nextInt(256);
                bi.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        File f = new File(dir, name);
        // The format is the file's extension, such as "png" or "jpg".
        ImageIO.write(bi, name.substring(name.lastIndexOf('.') + 1), f);
        return f;
    }
}
