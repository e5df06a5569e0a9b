/*
 * Lays out a popup menu so that it never asks for more than the usable screen height. When the
 * items are taller than the space the menu gets, they are stacked from a scroll offset.
 * preferredLayoutSize caps the height. layoutContainer either hands over to the default menu
 * layout or places the visible items itself from the offset. scroll and resetScroll change the
 * offset, which is clamped at the next layout.
 */
package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.DefaultMenuLayout;

/**
 * Menu layout that limits a popup menu to the height of the screen and lets the items scroll
 * when they do not fit.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScrollablePopupMenuLayout extends DefaultMenuLayout {

    private static final long serialVersionUID = 1L;

    /**
     * Pixels by which the items are shifted up; scroll may push it out of range, and only
     * layoutContainer clamps it.
     */
    protected int scrollOffset;

    public CezanneScrollablePopupMenuLayout(JPopupMenu menu, int axis) {
        super(menu, axis);
    }

    /**
     * Returns the usable height of the screen the menu is shown on.
     */
    protected int getMaximumHeight(Container target) {
        Component invoker = target instanceof JPopupMenu ? ((JPopupMenu) target).getInvoker() : null;
        GraphicsConfiguration gc = invoker != null ? invoker.getGraphicsConfiguration() : null;
        if (gc == null) {
            // With no invoker or no screen configuration no cap applies, so Math.min in
            // preferredLayoutSize keeps the full height.
            return Integer.MAX_VALUE;
        }
        Rectangle bounds = gc.getBounds();
        Insets screen = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Example: a screen 1080 pixels high with a 40 pixel bottom inset gives 1040.
        return bounds.height - screen.top - screen.bottom;
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        Dimension d = super.preferredLayoutSize(target);
        d.height = Math.min(d.height, getMaximumHeight(target));
        return d;
    }

    protected int getContentHeight(Container target) {
        int height = 0;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                height += c.getPreferredSize().height;
            }
        }
        return height;
    }

    @Override
    public void layoutContainer(Container target) {
        Insets i = target.getInsets();
        int available = target.getHeight() - i.top - i.bottom;
        int content = getContentHeight(target);
        if (content <= available) {
            scrollOffset = 0;
            // Everything fits, so the offset is cleared and a later overflow starts again at the
            // first item.
            super.layoutContainer(target);
            return;
        }
        // Example: content 1200, available 1000 and offset 350 clamp to 200, so the last item ends
        // exactly at the bottom inset.
        scrollOffset = Math.max(0, Math.min(scrollOffset, content - available));
        int y = i.top - scrollOffset;
        int width = target.getWidth() - i.left - i.right;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                int h = c.getPreferredSize().height;
                c.setBounds(i.left, y, width, h);
                y += h;
            }
        }
    }

    /**
     * Scrolls the items by the given number of pixels.
     */
    public void scroll(Container target, int delta) {
        scrollOffset += delta;
        target.revalidate();
        target.repaint();
    }

    /**
     * Scrolls back to the first item.
     */
    public void resetScroll() {
        scrollOffset = 0;
    }
}
