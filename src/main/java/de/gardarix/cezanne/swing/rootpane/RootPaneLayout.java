/*
 * Lays out a decorated root pane: the layered and glass panes fill the area inside the insets, and
 * inside the layered pane the title pane, the menu bar and the content pane are stacked top to
 * bottom. During each layout, updateMenuBar hands the root's menu bar to the title pane's
 * TitlePaneCustomization when it shows the menu bar, or takes it back otherwise. getLayoutMenuBar
 * then skips a bar the title pane shows. Size queries take the widest child and sum the heights.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.swing.TitlePaneCustomization;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.plaf.RootPaneUI;

/**
 * Layout of a decorated root pane: title pane, menu bar and content pane inside the
 * decoration border. A title pane that shows the menu bar gets the root pane's menu bar.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RootPaneLayout implements LayoutManager2 {

    public RootPaneLayout() {
    }

    /**
     * Moves a menu bar that was placed into the title pane back into the layered pane.
     */
    public void uninstall(JRootPane pane) {
        // Only acts when the title pane currently holds a menu bar.
        TitlePaneCustomization tpc = getCustomization(pane);
        if (tpc != null && tpc.getTitleMenuBar() != null) {
            restoreMenuBar(pane, tpc);
        }
    }

    protected JComponent getTitlePane(JRootPane root) {
        RootPaneUI ui = root.getUI();
        // Null for a UI that is not an AbstractRootPaneUI or that has no title pane.
        return ui instanceof AbstractRootPaneUI ? ((AbstractRootPaneUI) ui).getTitlePane() : null;
    }

    protected TitlePaneCustomization getCustomization(JRootPane root) {
        JComponent title = getTitlePane(root);
        // A customization is found only for a CezanneWindowTitlePane whose UI implements
        // TitlePaneCustomization.
        return title instanceof CezanneWindowTitlePane
                ? ((CezanneWindowTitlePane) title).getTitlePaneCustomization() : null;
    }

    protected void restoreMenuBar(JRootPane root, TitlePaneCustomization tpc) {
        JMenuBar bar = tpc.getTitleMenuBar();
        tpc.setTitleMenuBar(null);
        // The bar goes back to the layered pane only if it is still the root's menu bar; a
        // replaced bar is just cleared from the title pane.
        if (bar == root.getJMenuBar()) {
            root.getLayeredPane().add(bar, JLayeredPane.FRAME_CONTENT_LAYER);
        }
    }

    /**
     * Returns the menu bar that is laid out below the title pane, or null if there is none or
     * the title pane shows it.
     */
    protected JMenuBar getLayoutMenuBar(JRootPane root) {
        JMenuBar bar = root.getJMenuBar();
        TitlePaneCustomization tpc = getCustomization(root);
        boolean inTitle = tpc != null && tpc.isMenuBarShown();
        // An invisible bar, or one the title pane shows, is left out of the stack.
        return bar != null && bar.isVisible() && !inTitle ? bar : null;
    }

    /**
     * Moves the menu bar into the title pane if the title pane shows it, or back otherwise.
     */
    protected void updateMenuBar(JRootPane root) {
        JMenuBar bar = root.getJMenuBar();
        TitlePaneCustomization tpc = getCustomization(root);
        if (tpc == null) {
            return;
        }
        if (tpc.isMenuBarShown()) {
            // Skips the call when the title pane already holds this bar.
            if (bar != null && tpc.getTitleMenuBar() != bar) {
                tpc.setTitleMenuBar(bar);
            }
        } else if (tpc.getTitleMenuBar() != null) {
            restoreMenuBar(root, tpc);
        }
    }

    protected Dimension layoutSize(Container parent, int type) {
        JRootPane root = (JRootPane) parent;
        Insets i = root.getInsets();
        Dimension content = size(root.getContentPane(), type);
        Dimension bar = size(getLayoutMenuBar(root), type);
        Dimension title = size(getTitlePane(root), type);
        int width = Math.max(Math.max(content.width, bar.width), title.width);
        // Summed as long so large maximum sizes cannot overflow, then clamped to
        // Integer.MAX_VALUE. Example: content 400x300, bar 400x20, title 380x24 and insets of 4
        // give 408x352.
        long height = (long) content.height + bar.height + title.height + i.top + i.bottom;
        return new Dimension((int) Math.min(Integer.MAX_VALUE, (long) width + i.left + i.right),
                (int) Math.min(Integer.MAX_VALUE, height));
    }

    protected Dimension size(Component c, int type) {
        // Absent or hidden parts count as 0 by 0.
        if (c == null || !c.isVisible()) {
            return new Dimension();
        }
        // Type 0 is preferred, 1 is minimum, and anything else is maximum.
        return type == 0 ? c.getPreferredSize() : type == 1 ? c.getMinimumSize() : c.getMaximumSize();
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, 0);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, 1);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return layoutSize(target, 2);
    }

    @Override
    public void layoutContainer(Container parent) {
        JRootPane root = (JRootPane) parent;
        Insets i = root.getInsets();
        int w = root.getWidth() - i.left - i.right;
        int h = root.getHeight() - i.top - i.bottom;
        if (root.getLayeredPane() != null) {
            root.getLayeredPane().setBounds(i.left, i.top, w, h);
        }
        if (root.getGlassPane() != null) {
            root.getGlassPane().setBounds(i.left, i.top, w, h);
        }
        // These are children of the layered pane, so y starts at 0 relative to it, not at the
        // inset.
        int y = 0;
        JComponent title = getTitlePane(root);
        if (title != null && title.isVisible()) {
            int th = title.getPreferredSize().height;
            title.setBounds(0, 0, w, th);
            y += th;
        }
        // Runs before getLayoutMenuBar so a bar just moved into the title pane is not also placed
        // below it.
        updateMenuBar(root);
        JMenuBar bar = getLayoutMenuBar(root);
        if (bar != null) {
            int bh = bar.getPreferredSize().height;
            bar.setBounds(0, y, w, bh);
            y += bh;
        }
        if (root.getContentPane() != null) {
            // Clamped at 0: with h of 30, a 24-pixel title and a 20-pixel bar, y is 44 and the
            // content gets height 0.
            root.getContentPane().setBounds(0, y, w, Math.max(0, h - y));
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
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
