/*
 * Wraps a JIDE ThemePainter and, for most paint callbacks, first tries the Cezanne UI attached to
 * the component, falling back to the wrapped delegate when there is none. Region-based UIs are
 * painted by paintAttachedUi, which briefly pushes the given bounds and a state flag built by
 * mapStateToFlag into the UI, refreshes and paints its context, then restores the earlier values.
 * Most color and icon getters forward to the delegate, while the collapsible-pane ones return
 * fixed values. Separator painting reaches delegate methods by reflection through lazily built
 * invokers whose method names come from the static lookupNames table. Sortable table header cells
 * are sized and drawn from the column icon plus the 1-based sort number.
 */
package de.gardarix.cezanne.jide;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTitlePaneHelper;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTableHeader;
import de.gardarix.cezanne.util.BlankIcon;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Jide Paintings delegate (proxy) to implan dynanic behaviour.
 */
@CodeGroup ({ "cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock" }) //$NON-NLS-3$
public class CezanneJideThemePainter implements ThemePainter {

    // A 12 by 12 icon instance shared by all collapsible-pane up and down icon and mask getters,
    // so they return the same object.
    public static final ImageIcon blankIcon = new BlankIcon(12, 12);

    // Built with the int constructor from RGB value 0, so the color is black with full alpha;
    // being a UIResource lets Swing replace it when the look and feel is reinstalled.
    protected static final Color transparentColor = new ColorUIResource(0);


    protected CezanneJideExtension extension;

    // The wrapped JIDE painter used whenever no Cezanne UI handles a call; it is dereferenced
    // without a null check throughout.
    protected ThemePainter delegate;


    /**
     * Creates a new instance.
     */
    public CezanneJideThemePainter(CezanneJideExtension extension, ThemePainter delegate) {
        // Neither argument is checked here; a null delegate fails on the first call that falls
        // back to it.
        this.extension = extension;
        this.delegate = delegate;
    }


    public void paintButtonBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // The two-argument-shorter overload treats the button as enabled.
        paintButtonBackground(component, g, rect, orientation, state, true);
    }

    /**
     * Paints the button background through the attached Cezanne UI, or through the delegate
     * if none is attached.
     */
    @Override
    public void paintButtonBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state, boolean enabled) {
        // The enabled flag is passed in the table position of paintAttachedUi, where other callers
        // pass a fixed true, so it reaches the context's paint call as its third argument.
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, enabled, state)) {
            delegate.paintButtonBackground(component, g, rect, orientation, state, enabled);
        }
    }

    // Header boxes and dividers below use the same pattern: paint through the attached UI with
    // table true, else let the delegate paint.
    @Override
    public void paintHeaderBoxBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintHeaderBoxBackground(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintDividerBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintDividerBackground(component, g, rect, orientation, state);
        }
    }


    /**
     * If the specified component has a Cezanne-UI-Delegate, do not paint the gripper.
     */
    @Override
    public void paintGripper(JComponent component, Graphics g, Rectangle rect, int state, int orientation) {
        // Uses getCezanneUI rather than getAttachedUI, so any Cezanne UI delegate on the component
        // suppresses the gripper and nothing is drawn in its place.
        if (CezanneUtil.getCezanneUI(component) == null) {
            delegate.paintGripper(component, g, rect, state, orientation);
        }
    }

    /**
     * Returns {@link CezanneUtil#DEFAULT_BACKGROUND}.
     */
    public Color getCollapsiblePaneContentBackground() {
        return CezanneUtil.DEFAULT_BACKGROUND;
    }

    // Title button images come from the delegate unchanged, unlike the fixed colors and blank
    // icons returned by the neighbouring getters.
    @Override
    public ImageIcon getCollapsiblePaneTitleButtonBackground() {
        return delegate.getCollapsiblePaneTitleButtonBackground();
    }

    @Override
    public ImageIcon getCollapsiblePaneTitleButtonBackgroundEmphasized() {
        return delegate.getCollapsiblePaneTitleButtonBackgroundEmphasized();
    }

    /**
     * Returns {@code transparentColor}.
     */
    public Color getCollapsiblePaneTitleForeground() {
        return transparentColor;
    }

    /**
     * Returns {@code transparentColor}.
     */
    public Color getCollapsiblePaneTitleForegroundEmphasized() {
        return transparentColor;
    }

    /**
     * Returns {@code transparentColor}.
     */
    public Color getCollapsiblePaneFocusTitleForeground() {
        return transparentColor;
    }

    /**
     * Returns {@code transparentColor}.
     */
    public Color getCollapsiblePaneFocusTitleForegroundEmphasized() {
        return transparentColor;
    }

    /**
     * Returns {@link #blankIcon}.
     */
    public ImageIcon getCollapsiblePaneUpIcon() {
        return blankIcon;
    }

    /**
     * Returns {@link #blankIcon}.
     */
    public ImageIcon getCollapsiblePaneUpIconEmphasized() {
        return blankIcon;
    }

    /**
     * Returns the result of {@link #getCollapsiblePaneUpIcon}.
     */
    public ImageIcon getCollapsiblePaneUpMask() {
        // The mask is the very same blank icon as the up icon, so masked and unmasked painting use
        // one image.
        return getCollapsiblePaneUpIcon();
    }

    /**
     * Returns {@link #blankIcon}.
     */
    public ImageIcon getCollapsiblePaneDownIcon() {
        return blankIcon;
    }

    /**
     * Returns {@link #blankIcon}.
     */
    public ImageIcon getCollapsiblePaneDownIconEmphasized() {
        return blankIcon;
    }

    /**
     * Returns the result of {@link #getCollapsiblePaneDownIcon}.
     */
    public ImageIcon getCollapsiblePaneDownMask() {
        // As with the up mask, the down mask is the same blank icon object as the down icon.
        return getCollapsiblePaneDownIcon();
    }


    /**
     * Paints the background through the title pane UI of an attached
     * {@link CezanneJideCollapsiblePaneAUI}, or through the delegate otherwise.
     *
     * @see CezanneJideCollapsiblePaneAUI
     */
    @Override
    public void paintCollapsiblePaneTitlePaneBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // findCollapsiblePaneUi yields null unless the attached UI is a
        // CezanneJideCollapsiblePaneAUI, and paintAttachedUi returns false on null, so every other
        // pane falls through to the delegate.
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackground(component, g, rect, orientation, state);
        }
    }

    // The emphasized, plain and separator variants below all paint the same title pane UI with
    // identical arguments; only the delegate fallback keeps them apart.
    @Override
    public void paintCollapsiblePaneTitlePaneBackgroundEmphasized(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackgroundEmphasized(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintCollapsiblePaneTitlePaneBackgroundPlain(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackgroundPlain(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintCollapsiblePaneTitlePaneBackgroundSeparator(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackgroundSeparator(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(findCollapsiblePaneUi(component), g, rect, true, state)) {
            delegate.paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(component, g, rect, orientation, state);
        }
    }

    // Returns the title pane UI of a collapsible pane's attached UI, which may itself be null, or
    // null when the attached UI is of another type or missing.
    @SuppressWarnings("unchecked")
    protected CezanneUI<JComponent> findCollapsiblePaneUi(JComponent component) {
        CezanneAttachedUI cui = CezanneUtil.getAttachedUI(component);

        if (cui instanceof CezanneJideCollapsiblePaneAUI) { return ((CezanneJideCollapsiblePaneAUI) cui).getTitlePaneUI(); }

        return null;
    }

    // Paints the container of collapsible panes with its own attached UI, not the title pane UI
    // used by the methods above.
    @Override
    public void paintCollapsiblePanesBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintCollapsiblePanesBackground(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintTabAreaBackground(JComponent component, Graphics g, Rectangle rect, int tabPlacement, int state) {
        // The component must be a JideTabbedPane; any other type raises ClassCastException here.
        JideTabbedPane tabbedPane = (JideTabbedPane) component;
        TabbedPaneUI ui = tabbedPane.getUI();
        // When the Cezanne tabbed pane UI says the tab area background is not painted, the method
        // returns before the delegate too, so nothing is drawn at all.
        if (ui instanceof CezanneJideTabbedPaneUI && !((CezanneJideTabbedPaneUI) ui).isTabAreaBackgroundPainted()) { return; }
        // Assumes any attached UI on a tabbed pane is a CezanneJideTabbedPaneAUI; a different
        // attached type would fail the cast.
        CezanneJideTabbedPaneAUI tui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI(tabbedPane);
        if (tui != null) {
            // A null tab area UI makes paintAttachedUi return false, so control reaches the
            // delegate below.
            if (paintAttachedUi(tui.getTabAreaUI(), g, rect, true, state)) { return; }
        }
        delegate.paintTabAreaBackground(component, g, rect, tabPlacement, state);
    }

    @Override
    public void paintTabBackground(JComponent component, Graphics g, Shape path, Color[] gradient, int tabPlacement, int state) {
        // Same casts as in paintTabAreaBackground: the component must be a JideTabbedPane and its
        // attached UI a CezanneJideTabbedPaneAUI.
        CezanneJideTabbedPaneAUI tui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) component);
        if (tui != null) {
            // The tab region is painted into the bounding rectangle of the shape, so a
            // non-rectangular tab outline is reduced to its box; gradient and tabPlacement are
            // only used by the delegate.
            tui.getTabRegion().paintTab(g, path.getBounds(), mapStateToFlag(state));
        } else {
            delegate.paintTabBackground(component, g, path, gradient, tabPlacement, state);
        }
    }

    @Override
    public void paintTabContentBorder(JComponent component, Graphics g, Rectangle rect, int tabPlacement, int state) {
        CezanneJideTabbedPaneAUI tui = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) component);
        if (tui != null) {
            // The content border UI is looked up separately from the tab area UI; when it is null
            // the delegate paints the border.
            if (paintAttachedUi(tui.getContentBorderUI(), g, rect, true, state)) { return; }
        }

        delegate.paintTabContentBorder(component, g, rect, tabPlacement, state);
    }

    @Override
    public void paintSidePaneItemBackground(JComponent component, Graphics g, Rectangle rect, Color[] gradient, int direction, int state) {
        // Side pane items are never painted by Cezanne here.
        delegate.paintSidePaneItemBackground(component, g, rect, gradient, direction, state);
    }

    @Override
    public void paintDockableFrameBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Unlike the other backgrounds, the frame background passes false as the table flag to the
        // context's paint call.
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, false, state)) {
            delegate.paintDockableFrameBackground(component, g, rect, orientation, state);
        }
    }

    /**
     * Installs the attached UI first if the {@code component} has none, then paints
     * through it or through the delegate.
     */
    @Override
    public void paintDockableFrameTitlePane(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Installs the attached UI lazily on the first title pane paint, so frames that never had
        // one get it on demand.
        if (CezanneUtil.getAttachedUI(component) == null) {
            CezanneJideTitlePaneHelper.installAttachedUI(component);
        }

        // Reads the attached UI again because the install above may have just set it.
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintDockableFrameTitlePane(component, g, rect, orientation, state);
        }
    }

    /**
     * Looks the color up in the {@link UIManager}.
     */
    public Color getDockableFrameTitleBarActiveForeground() {
        // UIManager.getColor returns null when the key is missing or maps to a non-Color, so
        // callers may receive null.
        return UIManager.getColor(lookupNames[4]);
    }

    /**
     * Looks the color up in the {@link UIManager}.
     */
    public Color getDockableFrameTitleBarInactiveForeground() {
        // Uses a different entry of the same lookupNames table as the active foreground.
        return UIManager.getColor(lookupNames[3]);
    }

    /**
     * Looks the color up in the {@link UIManager}.
     */
    public Color getTitleBarBackground() {
        return UIManager.getColor(lookupNames[0]);
    }

    /**
     * Paints the background of a command bar.
     */
    @Override
    public void paintCommandBarBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Docked and floating command bars below share one attached-UI path; only the delegate
        // fallback differs.
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintCommandBarBackground(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintFloatingCommandBarBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintFloatingCommandBarBackground(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintCommandBarTitlePane(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Command bar title panes are always painted by the delegate.
        delegate.paintCommandBarTitlePane(component, g, rect, orientation, state);
    }

    @Override
    public void paintStatusBarBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Uses the component's ComponentUI, not an attached UI.
        ComponentUI ui = CezanneUtil.getComponentUI(component);
        if (ui != null) {
            // ComponentUI.update fills the background first when the component is opaque and then
            // calls paint, covering the whole component rather than rect, with orientation and
            // state unused.
            ui.update(g, component);
        } else {
            delegate.paintStatusBarBackground(component, g, rect, orientation, state);
        }
    }

    /**
     * Paints the separator of a status-bar through the attached UI, or through the
     * delegate if none is attached.
     */
    @ReflectionTarget
    public void paintStatusBarSeparator(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Tried by reflection-based callers; a Cezanne attached UI paints the separator first.
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            // Falls back to the reflective invoker rather than a direct delegate call.
            jidePaintStatusBarSeparator(component, g, rect, orientation, state);
        }
    }


    @Override
    public void paintChevronBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        if (!paintAttachedUi(CezanneUtil.getAttachedUI(component), g, rect, true, state)) {
            delegate.paintChevronBackground(component, g, rect, orientation, state);
        }
    }

    @Override
    public void paintChevronMore(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // The chevron arrow and option glyphs below are always painted by the delegate; only the
        // chevron background can be taken over.
        delegate.paintChevronMore(component, g, rect, orientation, state);
    }

    @Override
    public void paintChevronOption(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        delegate.paintChevronOption(component, g, rect, orientation, state);
    }

    @Override
    public void paintFloatingChevronOption(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        delegate.paintFloatingChevronOption(component, g, rect, orientation, state);
    }


    // Picks the component font, else the context font, and scales it down for the small sort-order
    // number.
    protected Font deriveTitleFont(Component component, CezanneContext<?> context) {
        Font baseFont = component.getFont();

        if (baseFont == null && context != null) {
            baseFont = context.getFont();
        }

        if (baseFont != null) {
            // Example: a 12 pt font gives 12 * 0.6 = 7.2 pt; when neither font is available the
            // result is null.
            return baseFont.deriveFont(baseFont.getSize() * 0.6f);
        }

        return null;
    }

    // Returns the width and height needed for the icon plus the sort number; an absent icon counts
    // as 0 by 0.
    protected Dimension measureHeaderCell(JComponent component, int column, Icon icon, int sortedIndex, boolean sortOrderVisible) {
        CezanneContext<?> context = null;
        CezanneGraphicsUtils graphics = CezanneGraphicsUtils.DEFAULT;

        @SuppressWarnings("unchecked")
        CezanneUI<JComponent> cui = CezanneUtil.getCezanneUI(component);
        if (cui != null) {
            context = cui.getContext();
            // Assumes a Cezanne UI always has a non-null context, since getGraphicsUtils is called
            // on it directly.
            graphics = context.getGraphicsUtils();
        }

        int width = icon == null ? 0 : icon.getIconWidth();
        int height = icon == null ? 0 : icon.getIconHeight();

        // The number is counted only when it is visible and sortedIndex is not -1; the displayed
        // text is sortedIndex + 1, so index 0 shows as "1".
        if (sortOrderVisible && sortedIndex != -1) {
            Font font = deriveTitleFont(component, context);
            FontMetrics metrics = graphics.getFontMetrics(component, font);
            // Example: a 12 wide icon with sortedIndex 2 adds the width of "3" in the derived
            // font, say 5, giving width 17.
            width += graphics.stringWidth(component, metrics, String.valueOf(sortedIndex + 1));
            // Height is the larger of the icon height and the font height, so a tall icon is not
            // clipped by a short number.
            height = Math.max(height, graphics.getFontHeight(metrics));
        }

        return new Dimension(width, height);
    }

    // Reserves space on the right of a header cell for the decorator; defaults to east direction
    // and empty padding when no Cezanne UI is present.
    public Insets getSortableTableHeaderColumnCellDecoratorInsets(JComponent component, Graphics g, Rectangle rect, int orientation, int state, int column, Icon icon, int sortIndex, Color color, boolean b) {
        CezanneDirection direction = CezanneDirection.EAST;
        Insets padding = CezanneUtil.EMPTY_UIRESOURCE_INSETS;

        @SuppressWarnings("unchecked")
        CezanneUI<JComponent> cui = CezanneUtil.getCezanneUI(component);
        if (cui != null) {
            CezanneContext<?> context = cui.getContext();
            direction = CezannePropertiesTableHeader.DECORATOR_DIRECTION.get(context);
            padding = CezannePropertiesTableHeader.DECORATOR_INSETS.get(context);
        }

        // Vertical placements reserve no horizontal room, signalled by a null result.
        if (direction == CezanneDirection.NORTH || direction == CezanneDirection.SOUTH) {
            return null;
        }

        // plus padding
        Dimension contentSize = measureHeaderCell(component, column, icon, sortIndex, b);
        // Example: content width 17 with padding left 2 and right 3 gives 22, returned as the
        // right inset for both east and west directions.
        int decoratorWidth = contentSize.width + padding.left + padding.right;

        return new Insets(0, 0, 0, decoratorWidth);
    }

    // Draws the icon and the sort number inside a decorator rectangle aligned in the cell bounds
    // by the configured direction.
    @ReflectionTarget
    public void paintSortableTableHeaderColumn(JComponent component, Graphics g, Rectangle bounds, int orientation, int state, int column, Icon icon, int sortIndex, Color color, boolean sortOrderVisible) {
        CezanneDirection direction = CezanneDirection.EAST;
        Insets padding = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
        CezanneContext<?> context = null;
        CezanneGraphicsUtils graphics = CezanneGraphicsUtils.DEFAULT;

        @SuppressWarnings("unchecked")
        CezanneUI<JComponent> cui = CezanneUtil.getCezanneUI(component);
        if (cui != null) {
            context = cui.getContext();
            graphics = context.getGraphicsUtils();
            direction = CezannePropertiesTableHeader.DECORATOR_DIRECTION.get(context);
            padding = CezannePropertiesTableHeader.DECORATOR_INSETS.get(context);
        }

        Dimension contentSize = measureHeaderCell(component, column, icon, sortIndex, sortOrderVisible);
        // Grows the content size by the padding, aligns that padded box within bounds, then
        // removes the padding again to get the inner drawing area; e.g. 17x12 with padding 2 on
        // each side aligns a 21x16 box and shrinks it back to 17x12.
        CezanneJavaUtil.addInsets(contentSize, padding);
        Rectangle decorator = CezanneUtil.alignInRectangle(bounds, contentSize, direction);
        CezanneJavaUtil.subtractInsets(decorator, padding);

        boolean flow = CezanneJavaUtil.isLeftToRight(component);
        int contentX = decorator.x;
        int contentY = decorator.y;
        int columnTextWidth = 0;

        if (icon != null) {
            columnTextWidth = icon.getIconWidth();
            // In right-to-left layouts the icon moves to the right edge of the decorator.
            if (!flow) {
                // Example: decorator x 100, width 17, icon width 12 puts the icon at x 105.
                contentX += decorator.width - columnTextWidth;
            }
            // Centers the icon vertically; a 16 tall decorator with a 12 tall icon gives an offset
            // of 2.
            icon.paintIcon(component, g, contentX, contentY + ((decorator.height - icon.getIconHeight()) / 2));
        }

        if (sortOrderVisible && sortIndex != -1) {
            // Font and color are saved so the caller's Graphics state is unchanged after the
            // number is drawn.
            Font oldFont = g.getFont();
            Color oldColor = g.getColor();
            Font font = deriveTitleFont(component, context);

            g.setFont(font);
            g.setColor(color);
            // Left-to-right places the number after the icon; right-to-left places it at the
            // decorator's left edge, opposite the icon.
            int cellX = flow ? decorator.x + columnTextWidth : decorator.x;
            int cellY = decorator.y;
            // The context is null here when the component has no Cezanne UI; the text again is the
            // 1-based index.
            graphics.drawString(context, g, String.valueOf(sortIndex + 1), cellX, cellY, -1);

            // Restored in the same order they were saved.
            g.setFont(oldFont);
            g.setColor(oldColor);
        }
    }


    /**
     * Paints with the given UI. Returns {@code false} if there is no UI to paint with.
     */
    protected boolean paintAttachedUi(CezanneUI<?> ui, Graphics g, Rectangle bounds, boolean table, int state) {
        boolean result = false;

        // A null UI means nothing was painted, which tells the caller to use the delegate.
        if (ui == null) { return result; }

        // BaseAttachedUI is tested before CezanneRegionUI, so a UI that is both takes the attached
        // path that also restores bounds.
        if (ui instanceof BaseAttachedUI) {
            result = paintAttachedRegionUi((BaseAttachedUI<?>) ui, g, bounds, table, state);
        } else if (ui instanceof CezanneRegionUI) {
            result = paintRegionUi((CezanneRegionUI<?, ?>) ui, g, bounds, table, state);
        } else {
            // For any other UI the bounds and state arguments are ignored and only the context is
            // refreshed and painted.
            CezanneContext<?> context = ui.getContext();
            context.refresh().paint(g, true, table);
            result = true;
        }

        return result;
    }

    // Temporarily applies bounds and a state flag to the attached UI, paints, then restores
    // whether each value was set before.
    protected boolean paintAttachedRegionUi(BaseAttachedUI<?> ui, Graphics g, Rectangle bounds, boolean table, int state) {
        boolean hasStateValue = ui.isRegionStateSet();
        // The value used when no state was set is never restored, because the clear branch below
        // runs instead.
        int oldState = hasStateValue ? ui.getRegionState() : 0x00FFFFFF;

        boolean hasBoundsValue = ui.isRegionBoundsSet();
        Rectangle oldBounds = hasBoundsValue ? ui.getRegionBounds() : null;

        // Null bounds leave the UI's current bounds in place.
        if (bounds != null) {
            ui.setRegionBounds(bounds);
        }
        // ORs the mapped flag into the existing state so earlier flags stay; state 0 or an unknown
        // state adds nothing.
        ui.setRegionState(ui.getRegionState() | mapStateToFlag(state));

        // refresh
        ui.getContext().refresh().paint(g, true, table);

        // Restoring after painting keeps the temporary state from leaking into the next paint of
        // the same UI.
        if (hasStateValue) {
            ui.setRegionState(oldState);
        } else {
            ui.clearRegionState();
        }

        // Bounds are restored the same way, clearing them when none had been set.
        if (hasBoundsValue) {
            ui.setRegionBounds(oldBounds);
        } else {
            ui.clearRegionBounds();
        }

        // Always true once reached, so paintAttachedUi treats every non-null UI as painted.
        return true;
    }

    // Like paintAttachedRegionUi but only the state is restored; bounds set here remain on the UI
    // after the call.
    protected boolean paintRegionUi(CezanneRegionUI<?, ?> ui, Graphics g, Rectangle bounds, boolean table, int state) {
        boolean hasState = ui.isRegionStateSet();
        int oldState = hasState ? ui.getRegionState() : 0x00FFFFFF;

        // The flag is applied before the bounds here, the reverse of the attached path.
        ui.setRegionState(ui.getRegionState() | mapStateToFlag(state));

        if (bounds != null) {
            ui.setRegionBounds(bounds);
        }

        // refresh
        ui.getContext().refresh().paint(g, true, table);

        if (hasState) {
            ui.setRegionState(oldState);
        } else {
            ui.clearRegionState();
        }

        // Always true, so a region UI never hands painting back to the delegate.
        return true;
    }

    // Translates a JIDE painter state into Cezanne region state flags.
    protected int mapStateToFlag(int state) {
        // Example: state 5 maps to 17, which is 16 | 1, the flags of states 3 and 4 combined;
        // states 6 and 7 both map to 3.
        switch (state) {
            case 1:
                return 4;
            case 2:
                return 2;
            case 3:
                return 16;
            case 4:
                return 1;
            case 5:
                return 17;
            case 6:
                return 3;
            case 7:
                return 3;
            // Any unmapped state gives 0, which leaves the region state unchanged when ORed in.
            default:
                return 0;
        }
    }


    /** Invoker */
    protected ReflectiveMethodInvoker popupSeparatorInvoker;

    /**
     * Invokes the first available of the delegate's separator methods by reflection.
     */
    @ReflectionTarget
    public void paintPopupMenuSeparator(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // The invoker is built on the first call and reused, so the reflective lookup happens once
        // per painter.
        if (popupSeparatorInvoker == null) {
            Class<?>[] types = new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class };
            // Candidate names are tried in this order, index 2 then index 1 of lookupNames.
            popupSeparatorInvoker = new ReflectiveMethodInvoker(ThemePainter.class, new String[] { lookupNames[2],
                    lookupNames[1] }, types);
        }

        // Ints are autoboxed into the argument array; invoke unboxes them for the int parameter
        // types above.
        popupSeparatorInvoker.invoke(delegate, new Object[] { component, g, rect, orientation, state });
    }

    /**
     * @see #paintPopupMenuSeparator(JComponent, Graphics, Rectangle, int, int)
     */
    @ReflectionTarget
    public void paintPopupMenuSepartor(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Behaves exactly like paintPopupMenuSeparator under a second method name.
        paintPopupMenuSeparator(component, g, rect, orientation, state);
    }

    // Resolves a public method of targetType by trying several names with one parameter list, then
    // calls it on a target, logging instead of throwing on failure.
    @SuppressWarnings("nls")
    protected static class ReflectiveMethodInvoker {

        protected final static CezanneLogger logger = CezanneLogger.getLogger(ReflectiveMethodInvoker.class);

        protected Class<?> targetType;
        protected String[] methodNames;
        protected Class<?>[] parameterTypes;
        protected Method method;
        /**
         * Set after the first lookup attempt, successful or not, so lookups are never retried.
         */
        protected boolean resolved;

        /**
         * The arrays are stored as given, not copied.
         */
        public ReflectiveMethodInvoker(Class<?> targetType, String[] methodName, Class<?>[] parameterTypes) {
            this.targetType = targetType;
            this.methodNames = methodName;
            this.parameterTypes = parameterTypes;
        }

        public void invoke(Object target, Object[] args) {
            // Resolution runs only on the first invoke.
            if (!resolved) {
                for (String methodName : methodNames) {
                    try {
                        // Each name found replaces the previous result, so when several names
                        // exist the last one found in the array is kept.
                        this.method = targetType.getMethod(methodName, parameterTypes);
                    } catch (SecurityException e) {
                        String logMessage = logMessages[6] + methodName + logMessages[4] + targetType.getName() + logMessages[0];
                        logger.warn(this, logMessage, e);
                    } catch (NoSuchMethodException e) {
                        // A missing name is expected and not logged; only a missing match for
                        // every name is reported below.
                        ; // no lookup-trace
                    }
                }
                try {
                    // When no name matched, a warning is logged once and later calls do nothing.
                    if (method == null) {
                        logger.warn(this, logMessages[8] + Arrays.toString(methodNames) + logMessages[1] + targetType.getName() + logMessages[3]);
                    }
                } catch (SecurityException e) {
                    throw e;
                }
                // Marked resolved even when nothing was found, so the warning is not repeated on
                // every paint.
                resolved = true;
            }

            // With no resolved method, invoke silently does nothing.
            if (method != null) {
                try {
                    method.invoke(target, args);
                } catch (Throwable th) {
                    String logMessage = logMessages[2] + method.getName() + logMessages[7] + targetType.getName() + logMessages[5];
                    logger.warn(this, logMessage, th);
                }
            }
        }

        /**
         * Message fragments used to build the log texts above, indexed by position.
         */
        private static final String[] logMessages;

        // Decodes the XOR-encoded strings.
        static {
            // The loop fills all nine slots: each pass transforms the current string and stores it
            // at index, then the switch picks the next string and index, starting from step -1
            // through the default branch.
            logMessages = new String[9];
            int index = 0;
            String encoded = "";
            int step = -1;
            boolean more = true;
            while (more) {
                char[] chars = encoded.toCharArray();
                // Each character is XORed with one of five values chosen by its position modulo 5,
                // so the same position in the cycle always uses the same value.
                for (int pos = 0; pos < chars.length; pos++)
                    chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 2 : pos % 5 == 1 ? 23 : pos % 5 == 2 ? 64 : pos % 5 == 3 ? 44 : 125));

                // Interning makes equal decoded strings share one instance.
                logMessages[index] = new String(chars).intern();
                switch (step) {
                    default:
                        encoded = "";
                        step = 0;
                        index = 1;
                        break;
                    case 0:
                        encoded = "";
                        step = 1;
                        index = 2;
                        break;
                    case 1:
                        encoded = "";
                        step = 2;
                        index = 3;
                        break;
                    case 2:
                        encoded = "";
                        step = 3;
                        index = 4;
                        break;
                    case 3:
                        encoded = "";
                        step = 4;
                        index = 5;
                        break;
                    case 4:
                        encoded = "";
                        step = 5;
                        index = 6;
                        break;
                    case 5:
                        encoded = "";
                        step = 6;
                        index = 7;
                        break;
                    case 6:
                        encoded = "";
                        step = 7;
                        index = 8;
                        break;
                    // After the ninth string is stored at index 8, step 7 ends the loop.
                    case 7:
                        more = false;
                        break;
                }
            }
        }

    }


    /** Invoker */
    protected ReflectiveMethodInvoker statusBarSeparatorInvoker;

    /**
     * Invokes the first available of the delegate's separator methods by reflection.
     */
    @ReflectionTarget
    public void jidePaintStatusBarSeparator(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Built on first use and reused, like the popup separator invoker.
        if (statusBarSeparatorInvoker == null) {
            Class<?>[] types = new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class };
            // Tries lookupNames index 7 then index 8 on the ThemePainter interface.
            statusBarSeparatorInvoker = new ReflectiveMethodInvoker(ThemePainter.class, new String[] { lookupNames[7], lookupNames[8] }, types);
        }
        // Calls straight into the delegate; the attached UI check happens only in
        // paintStatusBarSeparator.
        statusBarSeparatorInvoker.invoke(delegate, new Object[] { component, g, rect, orientation, state });
    }

    @ReflectionTarget
    public void paintStatusBarSepartor(JComponent jCnt, Graphics g, Rectangle r, int orientation, int state) {
        // Goes through paintStatusBarSeparator, so the attached UI is tried before the reflective
        // delegate call.
        paintStatusBarSeparator(jCnt, g, r, orientation, state);
    }

    /** Invoker */
    protected ReflectiveMethodInvoker toolBarSeparatorInvoker;

    /**
     * Invokes the first available of the delegate's separator methods by reflection.
     */
    @ReflectionTarget
    public void paintToolBarSeparator(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Lazily built on the first tool bar separator paint.
        if (toolBarSeparatorInvoker == null) {
            Class<?>[] types = new Class[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class };
            // Tries lookupNames index 5 then index 6.
            toolBarSeparatorInvoker = new ReflectiveMethodInvoker(ThemePainter.class, new String[] { lookupNames[5], lookupNames[6] }, types);
        }
        toolBarSeparatorInvoker.invoke(delegate, new Object[] { component, g, rect, orientation, state });
    }

    @ReflectionTarget
    public void paintToolBarSepartor(JComponent jCnt, Graphics g, Rectangle r, int orientation, int state) {
        // Behaves exactly like paintToolBarSeparator under a second method name.
        paintToolBarSeparator(jCnt, g, r, orientation, state);
    }


    @Override
    public void fillBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int borderType, Color c) {
        // This and the color getters below forward to the delegate without any Cezanne lookup.
        delegate.fillBackground(component, g, rect, orientation, borderType, c);
    }

    @Override
    public Color getBackgroundDk() {
        return delegate.getBackgroundDk();
    }

    @Override
    public Color getBackgroundLt() {
        return delegate.getBackgroundLt();
    }

    @Override
    public Color getColor(Object key) {
        return delegate.getColor(key);
    }

    @Override
    public Color getCommandBarTitleBarBackground() {
        return delegate.getCommandBarTitleBarBackground();
    }

    @Override
    public Color getControl() {
        return delegate.getControl();
    }

    @Override
    public Color getControlDk() {
        return delegate.getControlDk();
    }

    @Override
    public Color getControlLt() {
        return delegate.getControlLt();
    }

    @Override
    public Color getControlShadow() {
        return delegate.getControlShadow();
    }

    @Override
    public Color getGripperForeground() {
        return delegate.getGripperForeground();
    }

    @Override
    public Color getGripperForegroundLt() {
        return delegate.getGripperForegroundLt();
    }

    @Override
    public Color getMenuItemBackground() {
        return delegate.getMenuItemBackground();
    }

    @Override
    public Color getMenuItemBorderColor() {
        return delegate.getMenuItemBorderColor();
    }

    @Override
    public Color getOptionPaneBannerDk() {
        return delegate.getOptionPaneBannerDk();
    }

    @Override
    public Color getOptionPaneBannerForeground() {
        return delegate.getOptionPaneBannerForeground();
    }

    @Override
    public Color getOptionPaneBannerLt() {
        return delegate.getOptionPaneBannerLt();
    }

    @Override
    public Color getSelectionSelectedDk() {
        return delegate.getSelectionSelectedDk();
    }

    @Override
    public Color getSelectionSelectedLt() {
        return delegate.getSelectionSelectedLt();
    }

    @Override
    public Color getSeparatorForeground() {
        return delegate.getSeparatorForeground();
    }

    @Override
    public Color getSeparatorForegroundLt() {
        return delegate.getSeparatorForegroundLt();
    }

    @Override
    public Color getTabAreaBackgroundDk() {
        return delegate.getTabAreaBackgroundDk();
    }

    @Override
    public Color getTabAreaBackgroundLt() {
        return delegate.getTabAreaBackgroundLt();
    }

    @Override
    public Color getTabbedPaneSelectDk() {
        return delegate.getTabbedPaneSelectDk();
    }

    @Override
    public Color getTabbedPaneSelectLt() {
        return delegate.getTabbedPaneSelectLt();
    }

    @Override
    public void paintContentBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state) {
        // Content background is skipped entirely, without delegate painting, when the parent has a
        // Cezanne UI.
        if (CezanneCoreJideUtil.hasCezanneUI(component.getParent())) { return; }

        delegate.paintContentBackground(component, g, rect, orientation, state);
    }

    @Override
    public void paintMenuItemBackground(JComponent component, Graphics g, Rectangle rect, int orientation, int state, boolean rollover) {
        // Menu item, menu shadow and selected menu painting below always come from the delegate.
        delegate.paintMenuItemBackground(component, g, rect, orientation, state, rollover);
    }

    @Override
    public void paintMenuItemBackground(JComponent jcomponent, Graphics g, Rectangle rectangle, int i, int j) {
        delegate.paintMenuItemBackground(jcomponent, g, rectangle, i, j);
    }

    @Override
    public void paintMenuShadow(JComponent jcomponent, Graphics g, Rectangle rectangle, int i, int j) {
        delegate.paintMenuShadow(jcomponent, g, rectangle, i, j);
    }

    @Override
    public void paintSelectedMenu(JComponent jcomponent, Graphics g, Rectangle rectangle, int i, int j) {
        delegate.paintSelectedMenu(jcomponent, g, rectangle, i, j);
    }


    // Names looked up in UIManager and by reflection on ThemePainter, indexed by position from the
    // getters and invokers above.
    private static final String[] lookupNames;

    // Decodes the XOR-encoded strings.
    static {
        // Same nine-slot fill as the log message table, walking indexes 0 to 8 through the switch.
        lookupNames = new String[9];
        int index = 0;
        String encoded = "";
        int step = -1;
        boolean more = true;
        while (more) {
            char[] chars = encoded.toCharArray();
            // Uses its own five-value cycle chosen by position modulo 5, different from the one in
            // ReflectiveMethodInvoker.
            for (int pos = 0; pos < chars.length; pos++)
                chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 16 : pos % 5 == 1 ? 72 : pos % 5 == 2 ? 77 : pos % 5 == 3 ? 113 : 50));

            // Each result is interned before it is stored at the current index.
            lookupNames[index] = new String(chars).intern();
            switch (step) {
                default:
                    encoded = "";
                    step = 0;
                    index = 1;
                    break;
                case 0:
                    encoded = "";
                    step = 1;
                    index = 2;
                    break;
                case 1:
                    encoded = "";
                    step = 2;
                    index = 3;
                    break;
                case 2:
                    encoded = "";
                    step = 3;
                    index = 4;
                    break;
                case 3:
                    encoded = "";
                    step = 4;
                    index = 5;
                    break;
                case 4:
                    encoded = "";
                    step = 5;
                    index = 6;
                    break;
                case 5:
                    encoded = "";
                    step = 6;
                    index = 7;
                    break;
                case 6:
                    encoded = "";
                    step = 7;
                    index = 8;
                    break;
                // Step 7 is reached after index 8 is filled and stops the loop.
                case 7:
                    more = false;
                    break;
            }
        }
    }

}
