/*
 * Checks StickLayout, built with the argument 2, on panels with fixed preferred sizes, one of
 * which is hidden.
 */
package belvaria;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

public class StickLayoutTest {

    private static JPanel child(int w, int h) {
        JPanel p = new JPanel();
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    @Test
    public void stacksTheChildrenAtTheWidthOfTheContainer() {
        JPanel panel = new JPanel(new StickLayout(2));
        JPanel a = child(50, 10), hidden = child(300, 40), b = child(120, 20);
        hidden.setVisible(false);
        panel.add(a);
        panel.add(hidden);
        panel.add(b);
        // The hidden child is ignored. The width is that of the widest visible child, 120, and the
        // height is 10 + 2 + 20 = 32.
        assertEquals(new Dimension(120, 32), panel.getPreferredSize());
        panel.setSize(200, 100);
        // Each visible child is stretched to the container's width of 200 and keeps its preferred
        // height, so b starts at 10 + 2 = 12.
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 200, 10), a.getBounds());
        assertEquals(new Rectangle(0, 12, 200, 20), b.getBounds());
    }
}
