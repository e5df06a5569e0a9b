/*
 * Shows the tabs of a tabbed pane as a strip that can scroll: TabPanel paints the tabs through the
 * UI's paintTabArea, and TabViewport shows the visible part of it. The UI's tab rectangles, in tab
 * panel coordinates, drive hit testing in tabAt, one-tab scrolling in scroll and
 * scrollTabToVisible. Mouse presses on the panel select tabs, and moves and exits update
 * rolloverTab, which repaints the panel when it changes.
 */
package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/**
 * The scrollable strip of tabs: a panel that paints the tabs, inside a viewport that is a child
 * of the tabbed pane. The panel selects tabs on mouse presses and tracks the rollover tab.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TabScroller {

    public JViewport viewport;

    protected final CezanneTabbedPaneUI ui;

    protected final TabPanel tabPanel;

    /**
     * Index of the tab under the mouse; -1 means none.
     */
    protected int rolloverTab = -1;

    public TabScroller(CezanneTabbedPaneUI ui) {
        this.ui = ui;
        tabPanel = new TabPanel();
        viewport = new TabViewport();
        viewport.setView(tabPanel);
    }

    public JComponent getTabPanel() {
        return tabPanel;
    }

    public void resetViewPosition() {
        viewport.setViewPosition(new Point(0, 0));
    }

    public void refreshStyle() {
        tabPanel.revalidate();
        tabPanel.repaint();
    }

    /**
     * Scrolls by one tab towards the end (true) or the start of the tab order.
     */
    public void scroll(boolean forward) {
        JTabbedPane pane = ui.getJComponent();
        Rectangle[] rects = ui.getTabRects();
        // Taking the smaller count keeps the loop inside the rectangle array even when it and the
        // tab count disagree.
        int count = Math.min(pane.getTabCount(), rects.length);
        Rectangle view = viewport.getViewRect();
        boolean vertical = ui.isVertical();
        // Vertical or left-to-right, forward means towards larger coordinates; a right-to-left
        // horizontal pane flips it.
        boolean towardsEnd = vertical || pane.getComponentOrientation().isLeftToRight() ? forward : !forward;
        int viewStart = vertical ? view.y : view.x;
        int viewEnd = viewStart + (vertical ? view.height : view.width);
        Rectangle target = null;
        for (int i = 0; i < count; i++) {
            Rectangle r = rects[i];
            int start = vertical ? r.y : r.x;
            int end = start + (vertical ? r.height : r.width);
            // Forward picks the leftmost tab whose end reaches past the view: view 0 to 300, tabs
            // at 0, 100, 200 and 350, each 100 or 150 wide, give the tab at 200 ending at 350.
            if (towardsEnd && end > viewEnd && (target == null || start < (vertical ? target.y : target.x))) {
                target = r;
            } else if (!towardsEnd && start < viewStart && (target == null || start > (vertical ? target.y : target.x))) {
                target = r;
            }
        }
        // No target means every tab in that direction is already visible, so nothing scrolls.
        if (target != null) {
            // scrollRectToVisible shifts the rectangle it is given while walking up the parents,
            // so a copy keeps the UI's tab rectangle intact.
            tabPanel.scrollRectToVisible(new Rectangle(target));
        }
    }

    /** Scrolls the tab of the index into view. */
    public void scrollTabToVisible(int index) {
        Rectangle[] rects = ui.getTabRects();
        // Out-of-range indexes, -1 included, are ignored.
        if (index >= 0 && index < rects.length) {
            tabPanel.scrollRectToVisible(new Rectangle(rects[index]));
        }
    }

    /** Returns the tab under the mouse, or -1. */
    public int getRolloverTab() {
        return rolloverTab;
    }

    public void setRolloverTab(int index) {
        if (index != rolloverTab) {
            rolloverTab = index;
            tabPanel.repaint();
        }
    }

    /** Returns the tab at the point of the tab panel, or -1. */
    public int tabAt(Point p) {
        Rectangle[] rects = ui.getTabRects();
        int count = Math.min(ui.getJComponent().getTabCount(), rects.length);
        for (int i = 0; i < count; i++) {
            // Tabs are tested in order, so the first containing rectangle wins.
            if (rects[i].contains(p)) {
                return i;
            }
        }
        return -1;
    }

    /** The viewport of the tab strip; transparent, so the styled tab area shows through. */
    protected static class TabViewport extends JViewport implements UIResource {
        private static final long serialVersionUID = 1L;

        protected TabViewport() {
            setOpaque(false);
            // Simple scroll mode repaints the whole view on each scroll instead of copying pixels.
            setScrollMode(SIMPLE_SCROLL_MODE);
        }
    }

    /** The panel that paints the tabs and holds the custom tab components. */
    protected class TabPanel extends JComponent implements UIResource {
        private static final long serialVersionUID = 1L;

        protected TabPanel() {
            MouseAdapter handler = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    JTabbedPane pane = TabScroller.this.ui.getJComponent();
                    int index = tabAt(e.getPoint());
                    // Presses do nothing on a disabled pane or tab, with a non-left button, or off
                    // every tab.
                    if (!pane.isEnabled() || !SwingUtilities.isLeftMouseButton(e) || index < 0
                            || !pane.isEnabledAt(index)) {
                        return;
                    }
                    if (index != pane.getSelectedIndex()) {
                        pane.setSelectedIndex(index);
                    } else if (pane.isRequestFocusEnabled()) {
                        pane.requestFocus();
                    }
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    setRolloverTab(tabAt(e.getPoint()));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    setRolloverTab(-1);
                }
            };
            addMouseListener(handler);
            addMouseMotionListener(handler);
        }

        @Override
        protected void paintComponent(Graphics g) {
            JTabbedPane pane = TabScroller.this.ui.getJComponent();
            // Brings the tab rectangles up to date before painting them.
            TabScroller.this.ui.ensureCurrentLayout();
            TabScroller.this.ui.paintTabArea(g, pane.getTabPlacement(), pane.getSelectedIndex());
        }
    }
}
