/*
 * Paints and lays out a JTabbedPane as a single scrolled strip of tabs instead of Basic's tab
 * runs. installComponents adds the TabScroller's viewport, two TabScrollButtons and two
 * CustomizationContainers to the pane. createLayoutManager supplies a TabbedPaneLayout, and three
 * CezanneRegionUI objects paint the tab, tab area and content backgrounds. Painting,
 * tabForCoordinate and the tab-area measurements first call ensureCurrentLayout, which syncs
 * custom tab components into the tab panel and recomputes Basic's rects when needsUpdate is set or
 * the tab count changed. Style changes arrive through installStyle, which reads the gap and the
 * service and invalidates the tabs.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.cezanne.swing.tabbedpane.TabContainerListener;
import de.gardarix.cezanne.swing.tabbedpane.TabScrollButtons;
import de.gardarix.cezanne.swing.tabbedpane.TabScroller;
import de.gardarix.cezanne.swing.tabbedpane.TabbedPanePropertyListener;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedContainer;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * UI delegate of {@link JTabbedPane}: one scrollable run of styled tabs with scroll buttons and
 * customization containers at both ends of the tab area.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneUI extends BasicTabbedPaneUI implements CezanneUI<JTabbedPane>,
        CezannePropertiesTabbedPane {

    /** Gap between two tabs. */
    public static final CezanneProperty<Integer> TAB_GAP = new CezanneProperty<Integer>("TabbedPane.tabGap",
            Integer.class, 0);

    /** The default tab area service. */
    protected static final CezanneTabbedPaneService DEFAULT_SERVICE = new CezanneTabbedPaneService();

    /**
     * Adjusts the size of the tab area across the tab axis.
     */
    public interface TabAreaSizer {
        /**
         * Receives the height of a TOP or BOTTOM tab area, which already includes its insets and
         * is above zero; the result is the height that is used.
         */
        int adjustHeight(int height);

        /**
         * Does the same for the width of a LEFT or RIGHT tab area.
         */
        int adjustWidth(int width);
    }

    protected CezanneContext<JTabbedPane> context;

    /**
     * getTabAreaSizer falls back to DEFAULT_SERVICE whenever this is null.
     */
    protected CezanneTabbedPaneService tabbedPaneService;

    protected int tabGap;

    /**
     * One region object serves every tab; paintTabBackground resets its state before each tab is
     * painted.
     */
    protected CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane> tabRegion;

    protected CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane> tabAreaRegion;

    protected CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane> contentRegion;

    protected TabScroller tabScroller;

    protected TabScrollButtons leftScrollButton;

    protected TabScrollButtons rightScrollButton;

    /**
     * Added by installComponents, and counted by the tab-area measurements only while visible.
     */
    protected JComponent leadingContainer;

    protected JComponent trailingContainer;

    protected TabContainerListener containerListener;

    /**
     * Starts true so that the first ensureCurrentLayout computes the rectangles;
     * invalidateCalculatedRuns sets it again.
     */
    protected boolean needsUpdate = true;

    /**
     * True only while ensureCurrentLayout runs the layout calculation.
     */
    protected boolean layoutInProgress;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneTabbedPaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        context = CezanneUtil.createContextForComponentUI(this, (JTabbedPane) c);
        // The regions exist before Basic's installUI, which runs installComponents and
        // installDefaults, but they are installed only after it.
        tabRegion = createRegion(CezanneSwingRegions.TABBED_PANE_TAB);
        tabAreaRegion = createRegion(CezanneSwingRegions.TABBED_PANE_TAB_AREA);
        contentRegion = createRegion(CezanneSwingRegions.TABBED_PANE_CONTENT);
        super.installUI(c);
        tabRegion.install();
        tabAreaRegion.install();
        contentRegion.install();
    }

    protected CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane> createRegion(CezanneRegion region) {
        return new CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane>(this, region);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The context is disposed last, since Basic's uninstall runs uninstallDefaults, which
        // calls getContext.
        super.uninstallUI(c);
        tabRegion.uninstall();
        tabAreaRegion.uninstall();
        contentRegion.uninstall();
        context.dispose();
        context = null;
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new de.gardarix.cezanne.swing.tabbedpane.TabbedPaneLayout(this);
    }

    @Override
    protected void installComponents() {
        // Replaces Basic's components: the scroll viewport, both scroll buttons and both
        // containers become children of the pane. Basic's installUI calls this before
        // installListeners, so these additions reach no containerListener.
        tabScroller = new TabScroller(this);
        leftScrollButton = new TabScrollButtons(this, false);
        rightScrollButton = new TabScrollButtons(this, true);
        leadingContainer = new CustomizationContainer();
        trailingContainer = new CustomizationContainer();
        tabPane.add(tabScroller.viewport);
        tabPane.add(leftScrollButton);
        tabPane.add(rightScrollButton);
        tabPane.add(leadingContainer);
        tabPane.add(trailingContainer);
    }

    @Override
    protected void uninstallComponents() {
        // Tab components are detached from the tab panel first, and the five children are then
        // removed from the pane.
        for (Component c : tabScroller.getTabPanel().getComponents()) {
            tabScroller.getTabPanel().remove(c);
        }
        tabPane.remove(tabScroller.viewport);
        tabPane.remove(leftScrollButton);
        tabPane.remove(rightScrollButton);
        tabPane.remove(leadingContainer);
        tabPane.remove(trailingContainer);
        tabScroller = null;
        super.uninstallComponents();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstallStyle();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // A new listener is created for each install and is removed and dropped again in
        // uninstallListeners.
        containerListener = new TabContainerListener(this);
        tabPane.addContainerListener(containerListener);
    }

    @Override
    protected void uninstallListeners() {
        tabPane.removeContainerListener(containerListener);
        containerListener = null;
        super.uninstallListeners();
    }

    @Override
    protected PropertyChangeListener createPropertyChangeListener() {
        // Basic's own property handler is not created; property changes on the pane go to this
        // listener instead.
        return new TabbedPanePropertyListener(this);
    }

    @Override
    protected ChangeListener createChangeListener() {
        ChangeListener basic = super.createChangeListener();
        // Runs Basic's selection handling first, then brings the layout up to date before the
        // newly selected tab is scrolled into view.
        return e -> {
            basic.stateChanged(e);
            ensureCurrentLayout();
            tabScroller.scrollTabToVisible(tabPane.getSelectedIndex());
        };
    }

    @Override
    public void installStyle(CezanneContext<JTabbedPane> ctx, boolean initial, boolean onlyScale) {
        tabbedPaneService = TABBED_PANE_SERVICE.get(ctx);
        tabGap = TAB_GAP.get(ctx).intValue();
        // Keyboard actions are rebuilt only on a full restyle after installation; Basic's
        // installUI installs them the first time.
        if (!onlyScale && !initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
        // A new gap or service can change the tab sizes, so the tab layout is invalidated.
        updateTabs();
    }

    @Override
    @UnclarifiedRequirement
    public JTabbedPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JTabbedPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return CezanneDirection.forPlacement(tabPane.getTabPlacement());
    }

    @Override
    public void update(Graphics g, JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JTabbedPane> ctx, Graphics g) {
        // Places the content rectangle inside the pane's insets and cuts the tab area off the
        // placement side. For example, TOP tabs in a 200x100 pane without insets and with a 30-px
        // tab area give area (0,0,200,30) and content (0,30,200,70); BOTTOM moves the area to y
        // 70.
        ensureCurrentLayout();
        Insets i = tabPane.getInsets();
        Rectangle content = new Rectangle(i.left, i.top, tabPane.getWidth() - i.left - i.right,
                tabPane.getHeight() - i.top - i.bottom);
        Rectangle area = new Rectangle(content);
        switch (tabPane.getTabPlacement()) {
            case SwingConstants.LEFT:
                area.width = calculateTabAreaWidth(runCount, maxTabWidth);
                content.x += area.width;
                content.width -= area.width;
                break;
            case SwingConstants.RIGHT:
                area.width = calculateTabAreaWidth(runCount, maxTabWidth);
                area.x += content.width - area.width;
                content.width -= area.width;
                break;
            case SwingConstants.BOTTOM:
                area.height = calculateTabAreaHeight(runCount, maxTabHeight);
                area.y += content.height - area.height;
                content.height -= area.height;
                break;
            // TOP and any other placement value fall here.
            default:
                area.height = calculateTabAreaHeight(runCount, maxTabHeight);
                content.y += area.height;
                content.height -= area.height;
                break;
        }
        // Only the two background regions are painted here, not the tabs themselves.
        paintRegion(tabAreaRegion, g, area.x, area.y, area.width, area.height);
        paintRegion(contentRegion, g, content.x, content.y, content.width, content.height);
    }

    protected void paintRegion(CezanneRegionUI<CezanneTabbedPaneUI, JTabbedPane> region, Graphics g, int x, int y,
            int w, int h) {
        // Empty or negative sizes are skipped, for example a tab area of width 0.
        if (w > 0 && h > 0) {
            region.setRegionBounds(x, y, w, h);
            region.paintRegion(g);
            region.finishPaint();
        }
    }

    /** Paints the tabs; called by the tab panel of the {@link TabScroller}. */
    @Override
    public void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        super.paintTabArea(g, tabPlacement, selectedIndex);
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
        // Bit 8 of the component state is cleared so that only a selected tab of a focused pane
        // carries it, through 0x18. For example, component state 0 with an enabled, selected and
        // focused tab under the mouse gives 0x18 | 2 = 0x1A.
        int state = CezanneState.getComponentState(this) & ~8;
        if (!tabPane.isEnabledAt(tabIndex)) {
            state |= 1;
        }
        if (isSelected) {
            state |= tabPane.isFocusOwner() ? 0x18 : 0x10;
        }
        if (tabIndex == tabScroller.getRolloverTab()) {
            state |= 2;
        }
        // The shared tab region gets this tab's state just before painting it.
        tabRegion.setRegionState(state);
        paintRegion(tabRegion, g, x, y, w, h);
    }

    /**
     * No border or focus ring is drawn; the tab region's painting stands alone.
     */
    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
            Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    }

    @Override
    public int tabForCoordinate(JTabbedPane pane, int x, int y) {
        ensureCurrentLayout();
        // Points outside the viewport's bounds in pane coordinates give -1.
        if (!tabScroller.viewport.getBounds().contains(x, y)) {
            return -1;
        }
        // The point is converted into tab panel coordinates, where the tab rectangles live.
        return tabScroller.tabAt(SwingUtilities.convertPoint(tabPane, x, y, tabScroller.getTabPanel()));
    }

    @Override
    protected Rectangle getTabBounds(int tabIndex, Rectangle dest) {
        // rects holds tab panel coordinates, and converting adds the offsets between the panel and
        // the pane; for example, offsets totalling -20 move panel x 50 to pane x 30.
        dest.setBounds(rects[tabIndex]);
        Point p = SwingUtilities.convertPoint(tabScroller.getTabPanel(), dest.x, dest.y, tabPane);
        dest.setLocation(p);
        return dest;
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    /** Updates the style; the result tells whether it changed. */
    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    /** The container before the tabs that applications may fill. */
    public JComponent getLeadingCustomizationContainer() {
        return leadingContainer;
    }

    /** The container after the tabs that applications may fill. */
    public JComponent getTrailingCustomizationContainer() {
        return trailingContainer;
    }

    /** Total length of the tabs and the end components along the tab axis. */
    public int getTabAreaLength() {
        ensureCurrentLayout();
        boolean vertical = isVertical();
        // Measures the span from the first tab start to the last tab end along the tab axis; with
        // no tabs, min stays at MAX_VALUE and is taken as 0, giving 0. For example, tabs at x 5 to
        // 60 and 62 to 120 give 115, and a visible trailing container 24 px wide makes 139.
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int i = 0; i < tabPane.getTabCount(); i++) {
            Rectangle r = rects[i];
            min = Math.min(min, vertical ? r.y : r.x);
            max = Math.max(max, vertical ? r.y + r.height : r.x + r.width);
        }
        int length = Math.max(0, max - (min == Integer.MAX_VALUE ? 0 : min));
        for (JComponent c : new JComponent[] { leadingContainer, trailingContainer }) {
            if (c.isVisible()) {
                length += vertical ? c.getPreferredSize().height : c.getPreferredSize().width;
            }
        }
        return length;
    }

    /** Size of the tab area across the tab axis, without its insets. */
    public int getTabAreaThickness() {
        ensureCurrentLayout();
        boolean vertical = isVertical();
        // Takes the largest tab size across the axis and raises it to a taller visible container.
        // For example, TOP tabs 24 high and a container preferring 28 give 28; no tabs and hidden
        // containers give 0.
        int thickness = tabPane.getTabCount() > 0 ? (vertical ? maxTabWidth : maxTabHeight) : 0;
        for (JComponent c : new JComponent[] { leadingContainer, trailingContainer }) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                thickness = Math.max(thickness, vertical ? d.width : d.height);
            }
        }
        return thickness;
    }

    public TabAreaSizer getTabAreaSizer() {
        // DEFAULT_SERVICE stands in when the style set no service.
        return tabbedPaneService != null ? tabbedPaneService : DEFAULT_SERVICE;
    }

    public Insets getContentBorderInsets() {
        return getContentBorderInsets(tabPane.getTabPlacement());
    }

    public Insets getTabAreaInsets() {
        return getTabAreaInsets(tabPane.getTabPlacement());
    }

    /** Width of the tab area of LEFT or RIGHT tabs, with its insets. */
    public int calculateTabAreaWidth(int runCount, int maxTabWidth) {
        // The parameter shadows Basic's field, and the thickness already covers the tabs, so
        // runCount matters only for its own term. A positive width plus the left and right insets
        // goes to the sizer, for example 100 + 2 + 2 passes 104; a width of zero returns 0 without
        // calling the sizer.
        int width = Math.max(runCount > 0 ? maxTabWidth : 0, getTabAreaThickness());
        Insets i = getTabAreaInsets();
        return width > 0 ? getTabAreaSizer().adjustWidth(width + i.left + i.right) : 0;
    }

    /** Height of the tab area of TOP or BOTTOM tabs, with its insets. */
    public int calculateTabAreaHeight(int runCount, int maxTabHeight) {
        // Height counterpart of the width method: for example, a thickness of 28 with insets top 2
        // and bottom 0 passes 30 to adjustHeight.
        int height = Math.max(runCount > 0 ? maxTabHeight : 0, getTabAreaThickness());
        Insets i = getTabAreaInsets();
        return height > 0 ? getTabAreaSizer().adjustHeight(height + i.top + i.bottom) : 0;
    }

    public int calculateTabWidth(int tabIndex) {
        // Uses the pane's current placement and font metrics.
        return calculateTabWidth(tabPane.getTabPlacement(), tabIndex, getFontMetrics());
    }

    public int calculateTabHeight(int tabIndex) {
        return calculateTabHeight(tabPane.getTabPlacement(), tabIndex, getFontMetrics().getHeight());
    }

    public int getTabGap() {
        return tabGap;
    }

    /**
     * These are public accessors for Basic's protected layout fields, which otherwise only
     * subclasses and Basic's package can reach. getTabRects returns the array itself, not a copy,
     * so writes through it change the layout data.
     */
    public Rectangle[] getTabRects() {
        return rects;
    }

    public int[] getTabRuns() {
        return tabRuns;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public void setSelectedRun(int selectedRun) {
        this.selectedRun = selectedRun;
    }

    public int getMaxTabWidth() {
        return maxTabWidth;
    }

    public void setMaxTabWidth(int maxTabWidth) {
        this.maxTabWidth = maxTabWidth;
    }

    public int getMaxTabHeight() {
        return maxTabHeight;
    }

    public void setMaxTabHeight(int maxTabHeight) {
        this.maxTabHeight = maxTabHeight;
    }

    /**
     * Widened from protected to public; the behaviour is Basic's.
     */
    @Override
    public Component getVisibleComponent() {
        return super.getVisibleComponent();
    }

    @Override
    public void setVisibleComponent(Component component) {
        super.setVisibleComponent(component);
    }

    public TabScrollButtons getLeftScrollButton() {
        return leftScrollButton;
    }

    public TabScrollButtons getRightScrollButton() {
        return rightScrollButton;
    }

    public TabScroller getTabScroller() {
        return tabScroller;
    }

    /** Tabs scroll synchronously, so no scroll is ever in progress. */
    public boolean isScrollInProgress() {
        return false;
    }

    public boolean isLayoutInProgress() {
        return layoutInProgress;
    }

    /** Returns the holder of the custom tab components, or null if there are none. */
    public Container getTabContainer() {
        JComponent panel = tabScroller.getTabPanel();
        return panel.getComponentCount() > 0 ? panel : null;
    }

    /** Brings the tab components and, if they are outdated, the tab rectangles up to date. */
    public void ensureCurrentLayout() {
        JComponent panel = tabScroller.getTabPanel();
        // Removes panel children that are no longer tab components of the pane, for example after
        // setTabComponentAt replaced one.
        for (Component c : panel.getComponents()) {
            if (tabPane.indexOfTabComponent(c) < 0) {
                panel.remove(c);
            }
        }
        for (int i = 0; i < tabPane.getTabCount(); i++) {
            Component c = tabPane.getTabComponentAt(i);
            // Adds the tab components that are not yet in the panel; add also takes a component
            // out of any other parent.
            if (c != null && c.getParent() != panel) {
                panel.add(c);
            }
        }
        // Recalculates when the layout was invalidated or when the number of rectangles lags the
        // tab count, for example 3 rects for 4 tabs after an insertion that did not invalidate.
        if (needsUpdate || rects.length != tabPane.getTabCount()) {
            // isLayoutInProgress reports true only during this calculation.
            layoutInProgress = true;
            ((TabbedPaneLayout) tabPane.getLayout()).calculateLayoutInfo();
            needsUpdate = false;
            layoutInProgress = false;
        }
    }

    /** When false, the layout gives the focus back to the pane after the selection moved. */
    public boolean isFocusRequestSuppressed() {
        return false;
    }

    public void tabInserted(int index) {
        // Indices shift when a tab is inserted or removed, so the rollover index is cleared.
        tabScroller.setRolloverTab(-1);
    }

    public void tabRemoved(int index) {
        tabScroller.setRolloverTab(-1);
    }

    public void updateAfterRemoval() {
        ensureCurrentLayout();
        tabScroller.refreshStyle();
    }

    public void invalidateCalculatedRuns() {
        // Only marks the data as stale; the next ensureCurrentLayout does the work.
        needsUpdate = true;
    }

    public void resetTabLayout() {
        tabPane.revalidate();
        tabPane.repaint();
    }

    public void recalculateTabs() {
        updateTabs();
    }

    public void updateTabs() {
        invalidateCalculatedRuns();
        resetTabLayout();
    }

    public void updateAppearance() {
        // The scroll buttons recompute their direction, for example after a placement change, and
        // the scroller restyles before the repaint.
        leftScrollButton.updateDirection();
        rightScrollButton.updateDirection();
        tabScroller.refreshStyle();
        tabPane.repaint();
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    /** Whether the tabs are placed LEFT or RIGHT. */
    public boolean isVertical() {
        int placement = tabPane.getTabPlacement();
        return placement == SwingConstants.LEFT || placement == SwingConstants.RIGHT;
    }

    /** Applies a changed tab placement. */
    public void updateTabSetting(int value) {
        // Appearance is updated first, so the buttons point the new way before the tabs are
        // recalculated.
        updateAppearance();
        updateTabs();
    }

    /** Applies a changed tab layout policy; the tabs always scroll. */
    public void updateLayoutSetting(int policy) {
        invalidateCalculatedRuns();
    }

    /** Applies a changed background to the tab strip. */
    public void applyColor(Color c) {
        // Only the tab panel takes the color; the pane itself is not changed here.
        tabScroller.getTabPanel().setBackground(c);
    }

    /** A transparent container at one end of the tab area that applications may fill. */
    protected static class CustomizationContainer extends NamedContainer implements UIResource {
        private static final long serialVersionUID = 1L;

        protected CustomizationContainer() {
            // The leading flow layout has no gaps, so the components placed in it sit side by side
            // from the start edge; UIResource is Swing's marker for objects that a UI delegate
            // installed.
            super(null, new FlowLayout(FlowLayout.LEADING, 0, 0));
        }
    }
}
