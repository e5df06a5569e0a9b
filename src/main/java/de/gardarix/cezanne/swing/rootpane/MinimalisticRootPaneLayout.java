/*
 * Root pane layout that only stretches the layered and glass panes over the area inside the insets
 * and leaves the content to the layered pane. Constructing it installs it on the root pane and
 * remembers the old layout. That old layout answers the size queries and is put back by uninstall.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

import javax.swing.JRootPane;

/**
 * Cheap root pane layout used while the native resizing is not dynamic: it only sizes the
 * layered and glass panes and leaves the content as it is. The previous layout is restored
 * by {@link #uninstall(JRootPane)}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class MinimalisticRootPaneLayout implements LayoutManager2 {

    protected final LayoutManager previous;

    /**
     * If one is already installed, previous is that instance, so uninstall would put it back
     * rather than the layout before it.
     */
    public MinimalisticRootPaneLayout(JRootPane root) {
        previous = root.getLayout();
        root.setLayout(this);
    }

    public static boolean isInstalled(JRootPane root) {
        return root.getLayout() instanceof MinimalisticRootPaneLayout;
    }

    /**
     * No-op when another layout is active.
     */
    public static void uninstall(JRootPane root) {
        if (isInstalled(root)) {
            root.setLayout(((MinimalisticRootPaneLayout) root.getLayout()).previous);
            root.revalidate();
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        JRootPane root = (JRootPane) parent;
        Insets i = root.getInsets();
        // Example: an 800 by 600 root pane with insets of 4 gives both panes the bounds (4, 4,
        // 792, 592).
        int w = root.getWidth() - i.left - i.right;
        int h = root.getHeight() - i.top - i.bottom;
        root.getLayeredPane().setBounds(i.left, i.top, w, h);
        root.getGlassPane().setBounds(i.left, i.top, w, h);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Preferred and minimum sizes come from the saved layout.
        return previous.preferredLayoutSize(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return previous.minimumLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Children are not tracked, so these callbacks do nothing.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
