package belvaria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children of a container from top to bottom at their preferred heights, each
 * one stretched to the container's width, with a fixed gap between two of them.
 */
public class StickLayout implements LayoutManager {

    private int gap;

    /**
     * @param gap space in pixels between two children
     */
    public StickLayout(int gap) {
        this.gap = gap;
    }

    /**
     * No state is kept per child; each layout reads the children from the parent.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int width = 0;
        int height = 0;
        int count = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // The widest child sets the preferred width, although layoutContainer gives every
                // child the container's width.
                width = Math.max(width, d.width);
                height += d.height;
                count++;
            }
        }
        // There are only gaps between children, so n children add n-1 gaps: three children 20 high
        // with a gap of 5 need 70.
        if (count > 1) {
            height += gap * (count - 1);
        }
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    /**
     * Nothing: the children keep their preferred heights and those below the container's height
     * are cut, so a split pane or a window holding it can be smaller than the stack.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                int height = c.getPreferredSize().height;
                c.setBounds(in.left, y, width, height);
                // y may pass the container's height; children placed there are cut off.
                y += height + gap;
            }
        }
    }
}
