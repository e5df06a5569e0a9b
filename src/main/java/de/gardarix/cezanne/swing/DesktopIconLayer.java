/*
 * Stacks the icons of iconified internal frames in rows along the bottom edge of the parent
 * desktop. Each row fills left to right, and a new row starts above once the next icon would
 * overflow the width. Every component and container event it receives reruns the same full layout.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;

/**
 * A transparent layer of a desktop pane that holds the icons of the iconified internal frames
 * in rows along the bottom of the desktop.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DesktopIconLayer extends JComponent implements ComponentListener, ContainerListener {

    private static final long serialVersionUID = 1L;

    public DesktopIconLayer() {
    }

    /**
     * Sizes the layer to the desktop and lays out the icons.
     */
    public void updateLayout() {
        Container desktop = getParent();
        if (desktop == null) {
            return;
        }
        // The layer covers the whole desktop, so icon bounds below are desktop coordinates
        // measured from the top left corner.
        setBounds(0, 0, desktop.getWidth(), desktop.getHeight());
        int x = 0;
        int y = getHeight();
        int rowHeight = 0;
        // Example with width 100 and icons of 40x20, 40x20 and 40x30: the first two sit at x 0 and
        // 40, bottom aligned; the third would end at 120, so it wraps to x 0, and its row bottom
        // moves up by 20.
        for (Component icon : getComponents()) {
            Dimension d = icon.getPreferredSize();
            // The x > 0 test keeps an icon wider than the layer on its own row instead of wrapping
            // forever.
            if (x > 0 && x + d.width > getWidth()) {
                x = 0;
                y -= rowHeight;
                rowHeight = 0;
            }
            // Icons in a row share their bottom edge, so the tallest one sets how far the next row
            // moves up.
            rowHeight = Math.max(rowHeight, d.height);
            icon.setBounds(x, y - d.height, d.width, d.height);
            x += d.width;
        }
        repaint();
    }

    /**
     * The icon desktop manager registers this layer on each iconified frame, so frame changes
     * relayout the icons.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        updateLayout();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        updateLayout();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        updateLayout();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        updateLayout();
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        updateLayout();
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        updateLayout();
    }
}
