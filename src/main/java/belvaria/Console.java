package belvaria;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window that shows everything the program writes to System.out and System.err from its creation
 * on; both streams still reach the terminal.
 */
public class Console extends JFrame {

    private JTextArea textArea;

    public Console() {
        setTitle("Console");
        // Closing only hides the window, so the text is kept and the streams stay redirected.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        textArea = new JTextArea(25, 80);
        textArea.setEditable(false);
        textArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        getContentPane().add(new JScrollPane(textArea));
        // Sized without pack(), so the window is only made when it is first shown.
        setSize(textArea.getPreferredScrollableViewportSize());
        // The former streams are wrapped before being replaced, so text still reaches the
        // terminal; autoflush sends each println on at once.
        System.setOut(new PrintStream(new ConsoleStream(System.out), true));
        System.setErr(new PrintStream(new ConsoleStream(System.err), true));
    }

    /**
     * Writes to the former stream and appends the same text to the console area.
     */
    private class ConsoleStream extends OutputStream {

        private final PrintStream terminal;

        ConsoleStream(PrintStream terminal) {
            this.terminal = terminal;
        }

        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            terminal.write(b, off, len);
            final String text = new String(b, off, len);
            // Writes can come from any thread, but the text area is only changed on the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    textArea.append(text);
                    // Moving the caret to the end keeps the newest text in view.
                    textArea.setCaretPosition(textArea.getDocument().getLength());
                }
            });
        }
    }
}
