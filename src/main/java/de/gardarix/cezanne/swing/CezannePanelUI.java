/*
 * Paints and styles a JPanel through a CezanneContext, and lets integrations substitute their own
 * delegate for a panel class. createUI walks the panel's class chain looking for a delegate class
 * name in UIManager. Otherwise installUI creates the context, then Basic's install runs
 * installDefaults, which applies the style, and the property listener is added last. Uninstall
 * reverses that order and disposes of the context only after Basic's uninstall, because
 * uninstallDefaults still reads it. Painting and hit testing go through the context.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * UI delegate of {@link JPanel}. A {@link NamedPanel} of an active title bar is painted in the
 * active state.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePanelUI extends BasicPanelUI implements CezanneUI<JPanel>, PropertyChangeListener {

    /**
     * Created in installContext and set to null in uninstallUI; methods that read it need the
     * delegate installed.
     */
    protected CezanneContext<JPanel> context;

    protected boolean rollover;

    /**
     * False by default, so contains defers to the context until a subclass calls
     * setUseRegionBounds.
     */
    protected boolean useRegionBounds;

    /**
     * Creates the delegate that the defaults map to the class name of the panel or of a superclass (integrations
     * map their panel classes, which share the UI class ID "PanelUI", to delegate class names), else a Cezanne
     * panel delegate. A mapped class is created by a createUI of its own, else by its no-arg constructor.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Walks from the panel's own class upward and stops before JPanel, so the most specific
        // mapped class wins and a key for JPanel itself is never read. Example: for C extends B
        // extends JPanel with only B mapped, C yields no String and B's delegate is created.
        for (Class<?> type = c.getClass(); type != JPanel.class && type != null; type = type.getSuperclass()) {
            Object name = UIManager.get(type.getName());
            if (name instanceof String) {
                try {
                    Class<?> ui = CezanneClassLoader.forName((String) name, null);
                    try {
                        // getDeclaredMethod finds only a createUI declared on the mapped class
                        // itself, not an inherited one; it is invoked with no instance, as a
                        // static method, and receives the panel.
                        return (ComponentUI) ui.getDeclaredMethod("createUI", JComponent.class).invoke(null, c);
                    } catch (NoSuchMethodException e) {
                        // This lookup runs inside the outer try, so its failures also end in the
                        // IllegalStateException.
                        return (ComponentUI) ui.getDeclaredConstructor().newInstance();
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new CezannePanelUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The context must exist before Basic's installUI, which calls installDefaults and through
        // it updateStyle.
        installContext((JPanel) c);
        super.installUI(c);
        installListeners();
    }

    @Override
    public void uninstallUI(JComponent c) {
        uninstallListeners();
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    public void installContext(JPanel panel) {
        context = CezanneUtil.createContextForComponentUI(this, panel);
    }

    @Override
    protected void installDefaults(JPanel p) {
        // Basic's version is not called; the panel's look comes from updateStyle alone.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(JPanel p) {
        getContext().uninstallStyle();
    }

    protected void installListeners() {
        getJComponent().addPropertyChangeListener(this);
        installPanelListeners();
    }

    protected void uninstallListeners() {
        uninstallPanelListeners();
        getJComponent().removePropertyChangeListener(this);
    }

    /**
     * Hook for subclasses, called after the property listener is added; its uninstall counterpart
     * runs before the listener is removed.
     */
    protected void installPanelListeners() {
    }

    protected void uninstallPanelListeners() {
    }

    @Override
    public void installStyle(CezanneContext<JPanel> ctx, boolean initial, boolean onlyScale) {
    }

    @Override
    @UnclarifiedRequirement
    public JPanel getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JPanel> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        JPanel panel = getJComponent();
        if (panel instanceof NamedPanel && ((NamedPanel) panel).isActive()) {
            // An active NamedPanel gets 0x10 added; for example, component state 0 becomes 0x10.
            state |= 0x10;
        }
        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // update and paint differ only in the first flag passed to the context's paint.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JPanel> ctx, Graphics g) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (CezanneUtil.isStyleChange(e, context)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return rollover;
    }

    public void setRollover(boolean rollover) {
        // Repaints only when the value actually changes.
        if (this.rollover != rollover) {
            this.rollover = rollover;
            getJComponent().repaint();
        }
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        if (useRegionBounds) {
            CezanneContext<JPanel> ctx = getContext();
            // Tests against the accessor's rectangle for this region instead of the context's
            // area.
            return ctx.getRegionAccessor().getBounds(ctx.getLookAndFeel(), c, this).contains(x, y);
        }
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

    /**
     * Sets whether the region of the panel is the rectangle of the region accessor instead
     * of the whole panel.
     */
    protected void setUseRegionBounds(boolean use) {
        useRegionBounds = use;
    }
}
