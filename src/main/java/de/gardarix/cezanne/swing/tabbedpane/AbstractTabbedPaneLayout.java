package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Base of the tabbed pane layout: one scrollable run of tabs with scroll buttons and a leading
 * and a trailing component. The sizes add the tab area share given by the subclass.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class AbstractTabbedPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout {

    protected CezanneTabbedPaneUI ui;

    protected JTabbedPane tabbedPane;

    public AbstractTabbedPaneLayout(CezanneTabbedPaneUI ui) {
        // TabbedPaneLayout is an inner class of BasicTabbedPaneUI, so it needs the UI as its
        // enclosing instance.
        ui.super();
        this.ui = ui;
        this.tabbedPane = ui.getJComponent();
    }

    protected abstract int computeTabAreaWidth(Insets insets);

    protected abstract int computeTabAreaHeight(Insets insets);

    protected abstract int computeTabAreaHeightForWidth(int width, Insets insets);

    protected abstract int computeTabAreaWidthForHeight(int height, Insets insets);

    /** Fills the rectangles, runs and maximum sizes of the tabs in the UI. */
    public abstract void computeTabRectangles();

    @Override
    protected void calculateTabRects(int tabPlacement, int tabCount) {
        // Placement and count are ignored; the subclass reads them from the UI.
        computeTabRectangles();
    }

    /** Brings the tab rectangles up to date at the start of a layout. */
    protected void prepareLayout() {
        // The runs are invalidated first, so ensureCurrentLayout recomputes them instead of
        // keeping stale rectangles.
        ui.invalidateCalculatedRuns();
        ui.ensureCurrentLayout();
    }

    @Override
    protected Dimension calculateSize(boolean minimum) {
        ui.ensureCurrentLayout();
        Insets insets = tabbedPane.getInsets();
        Insets content = ui.getContentBorderInsets();
        Insets area = ui.getTabAreaInsets();
        int width = 0;
        int height = 0;
        // The content size is the largest tab component in each dimension; null components are
        // skipped.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Component c = tabbedPane.getComponentAt(i);
            if (c != null) {
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                width = Math.max(width, d.width);
                height = Math.max(height, d.height);
            }
        }
        width += content.left + content.right;
        height += content.top + content.bottom;
        if (ui.isVertical()) {
            // The minimum size is not widened along the tab axis, since the tabs can scroll.
            if (!minimum) {
                height = Math.max(height, computeTabAreaHeight(area));
            }
            width += computeTabAreaWidthForHeight(height, area);
        } else {
            if (!minimum) {
                // Example: content 204x104 and tab area width 300 give width 300; the height then
                // adds the tab area height at width 300.
                width = Math.max(width, computeTabAreaWidth(area));
            }
            height += computeTabAreaHeightForWidth(width, area);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    /**
     * Returns {leftButtonPos, leftButtonSize, viewportPos, viewportSize, rightButtonPos,
     * rightButtonSize} along the tab axis for the area that starts at start and has the given
     * length.
     */
    protected int[] computeScrollAreaPositions(int start, int length, int tabsLength) {
        boolean horizontal = !ui.isVertical();
        TabScrollButtons left = ui.getLeftScrollButton();
        TabScrollButtons right = ui.getRightScrollButton();
        Dimension l = left.getPreferredSize();
        Dimension r = right.getPreferredSize();
        int leftSize = horizontal ? l.width : l.height;
        int rightSize = horizontal ? r.width : r.height;
        // Overlap is subtracted only from a button that has a size, and Math.max keeps the offset
        // non-negative. Example: start 10, length 200, both buttons 20, overlap 0 gives {10, 20,
        // 30, 160, 190, 20}.
        int viewStart = start + Math.max(0, leftSize - (leftSize > 0 ? left.getOverlap() : 0));
        int viewEnd = start + length - Math.max(0, rightSize - (rightSize > 0 ? right.getOverlap() : 0));
        // The viewport size never goes negative, even when the buttons exceed the length.
        return new int[] { start, leftSize, viewStart, Math.max(0, viewEnd - viewStart),
                start + length - rightSize, rightSize };
    }

    /** Places a custom tab component in the middle of its tab. */
    protected void layoutTabComponent(int index, Component tabComponent, Rectangle tabRect) {
        Dimension d = tabComponent.getPreferredSize();
        // The component is clipped to the tab, then centred. Example: tab 100x30, preferred 60x40
        // gives 60x30 at x + 20, y + 0.
        int w = Math.min(d.width, tabRect.width);
        int h = Math.min(d.height, tabRect.height);
        tabComponent.setBounds(tabRect.x + (tabRect.width - w) / 2, tabRect.y + (tabRect.height - h) / 2, w, h);
    }
}
