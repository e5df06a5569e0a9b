/*
 * Paints and styles a JSplitPane through a CezanneContext and wraps Basic's layout manager in a
 * SplitPaneLayout. resetLayoutManager installs the wrapper each time Basic rebuilds its manager.
 * installStyle reads the left and right insets from the style and revalidates the pane. The
 * delegate offers public accessors for those insets, the orientation checks, the child bounds and
 * a stored last scale and size. The painted flag starts false on each install and turns true after
 * the first paint, which isResizePending reports.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * UI delegate of {@link JSplitPane}. Its {@link SplitPaneLayout} adds the style insets around
 * the children and rescales the divider location when the scale changes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSplitPaneUI extends BasicSplitPaneUI implements CezanneUI<JSplitPane>, PropertyChangeListener {

    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneSplitPaneUI.class);

    /** Insets around the left (top) child; null for none. */
    public static final CezanneProperty<Insets> LEFT_INSETS = new CezanneProperty<Insets>("SplitPane.leftInsets",
            Insets.class, null);

    /** Insets around the right (bottom) child; null for none. */
    public static final CezanneProperty<Insets> RIGHT_INSETS = new CezanneProperty<Insets>("SplitPane.rightInsets",
            Insets.class, null);

    protected CezanneContext<JSplitPane> context;

    /**
     * Read from LEFT_INSETS on each installStyle, as rightInsets is from RIGHT_INSETS; null when
     * the style gives none.
     */
    protected Insets leftInsets;

    protected Insets rightInsets;

    /**
     * Reused rectangles, changed only through setLeftBounds and setRightBounds.
     */
    protected final Rectangle leftBounds = new Rectangle();

    protected final Rectangle rightBounds = new Rectangle();

    /**
     * Plain stored values; this class only keeps them for the callers of the getters and setters.
     */
    protected float lastScale;

    protected Dimension lastSize;

    protected boolean painted;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSplitPaneUI();
    }

    /** The constraint that the layout hands to Basic's layout unchanged. */
    public static String getPassThroughConstraint() {
        // NON_CONTINUOUS_DIVIDER is Basic's constraint for the divider that is shown while
        // dragging without continuous layout.
        return NON_CONTINUOUS_DIVIDER;
    }

    @Override
    public void installUI(JComponent c) {
        context = CezanneUtil.createContextForComponentUI(this, (JSplitPane) c);
        // Reset before Basic's install, so a reinstalled delegate reports a pending resize until
        // it paints again.
        painted = false;
        // Basic's installUI calls installDefaults, which needs the context for updateStyle.
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        // Disposed after Basic's uninstallUI, whose uninstallDefaults still calls getContext.
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstallStyle();
        // The pane's layout is the wrapper, not Basic's own manager, so the wrapper is cleared
        // here before Basic's uninstall runs.
        if (splitPane.getLayout() instanceof SplitPaneLayout) {
            splitPane.setLayout(null);
        }
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        splitPane.addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        splitPane.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    protected void resetLayoutManager() {
        super.resetLayoutManager();
        // Basic's reset creates and sets its own manager; that manager is then replaced by the
        // wrapper, which receives Basic's manager.
        splitPane.setLayout(new SplitPaneLayout(this, layoutManager));
    }

    @Override
    public void installStyle(CezanneContext<JSplitPane> ctx, boolean initial, boolean onlyScale) {
        leftInsets = LEFT_INSETS.get(ctx);
        rightInsets = RIGHT_INSETS.get(ctx);
        // Keyboard actions are reinstalled only for a full restyle after installation, since
        // Basic's installUI installs them the first time.
        if (!onlyScale && !initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
        // New insets change the child bounds, so the pane is laid out again.
        ctx.getComponent().revalidate();
    }

    @Override
    @UnclarifiedRequirement
    public JSplitPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JSplitPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return isHorizontal() ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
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
    public void paint(CezanneContext<JSplitPane> ctx, Graphics g) {
        super.paint(g, ctx.getComponent());
        // Set only after Basic has painted the pane.
        painted = true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (CezanneUtil.isStyleChange(e, context)) {
            updateStyle();
        }
        // Changes to orientation, divider size or resize weight force a new layout and paint, in
        // addition to any restyle.
        if (isRelevantChange(e)) {
            splitPane.revalidate();
            splitPane.repaint();
        }
    }

    /** Whether the change makes the UI re-adjust the sizes or the divider. */
    protected boolean isRelevantChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        return JSplitPane.ORIENTATION_PROPERTY.equals(name) || JSplitPane.DIVIDER_SIZE_PROPERTY.equals(name)
                || JSplitPane.RESIZE_WEIGHT_PROPERTY.equals(name);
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

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    /** Whether the split pane was not painted yet, so its divider location is still pending. */
    public boolean isResizePending() {
        return !painted;
    }

    /** Whether a hidden child makes the last divider location the one that counts. */
    public boolean isUsingLastDividerLocation() {
        Component left = splitPane.getLeftComponent();
        Component right = splitPane.getRightComponent();
        // && binds tighter than ||, so this is true when either child is present but hidden, and a
        // missing child never counts; for example, a hidden left child with a null right child
        // gives true.
        return left != null && !left.isVisible() || right != null && !right.isVisible();
    }

    public float getLastScale() {
        return lastScale;
    }

    public void setLastScale(float scale) {
        lastScale = scale;
    }

    public Dimension getLastSize() {
        return lastSize;
    }

    public void setLastSize(Dimension size) {
        lastSize = size;
    }

    public boolean isHorizontal() {
        return splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
    }

    public boolean isRightToLeft() {
        // A vertical split is never right-to-left, whatever the component orientation.
        return isHorizontal() && !splitPane.getComponentOrientation().isLeftToRight();
    }

    public void setLeftBounds(int x, int y, int w, int h) {
        leftBounds.setBounds(x, y, w, h);
    }

    public void setRightBounds(int x, int y, int w, int h) {
        rightBounds.setBounds(x, y, w, h);
    }

    /**
     * Only sets the bounds on the child; the stored left and right rectangles are not touched.
     */
    public void setChildBounds(Component child, int x, int y, int w, int h) {
        child.setBounds(x, y, w, h);
    }

    public Insets getLeftInsets() {
        return leftInsets;
    }

    public Insets getRightInsets() {
        return rightInsets;
    }
}
