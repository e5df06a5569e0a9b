package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.docking.RootWindow;

/**
 * UI of an InfoNode docking {@link RootWindow}: styles the root window and, through a
 * {@link CezanneInfoNodeDockingTheme}, its floating windows, window area, drag rectangle and buttons.
 */
@ReflectionTarget
@CodeGroup("cezanne-infonode")
public class RootWindowUi extends BasicPanelUI implements CezanneUI<RootWindow>, CezannePropertiesDockingRoot, PropertyChangeListener {

    protected CezanneContext<RootWindow>    context;
    protected CezanneInfoNodeDockingTheme   theme;
    protected boolean                       themeAttached;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new RootWindowUi();
    }

    /**
     * Styles the root window and attaches the docking theme to its properties. InfoNode's docking
     * windows install a look and feel's UI only to read its colours and font and then put their own
     * UI, so the theme stays until the next RootWindowUi of the root window replaces it.
     */
    @Override
    public void installUI(JComponent component) {
        RootWindow rootWindow = (RootWindow) component;
        // The client property holds the RootWindowUi last installed on this root window. It is
        // released first so that only one theme stays attached.
        Object previous = rootWindow.getClientProperty(RootWindowUi.class);
        if (previous instanceof RootWindowUi) {
            ((RootWindowUi) previous).release();
        }
        // Created before super.installUI, because installDefaults calls updateStyle, which reads
        // the context.
        context = CezanneUtil.createContext(this, rootWindow, VersatileDefaults2.DOCK_PANEL);
        super.installUI(component);
        rootWindow.addPropertyChangeListener(this);
        theme = new CezanneInfoNodeDockingTheme(this);
        // Recorded here so the next RootWindowUi of this root window can release this one.
        rootWindow.putClientProperty(RootWindowUi.class, this);
        // while the root window is being built its properties are not there yet
        if (rootWindow.getParent() != null) {
            attachTheme();
        }
    }

    /**
     * Left empty on purpose: the theme and context stay until a later installUI releases them.
     */
    @Override
    public void uninstallUI(JComponent component) {
    }

    /**
     * Detaches the theme from the root window and releases the context.
     */
    protected void release() {
        // Read first, because getJComponent goes through the context, which is cleared below.
        RootWindow rootWindow = getJComponent();
        // removeSuperObject runs only if attachTheme ran, which themeAttached records.
        if (themeAttached) {
            rootWindow.getRootWindowProperties().removeSuperObject(theme.getRootWindowProperties());
            themeAttached = false;
        }
        theme = null;
        rootWindow.removePropertyChangeListener(this);
        // The style is uninstalled while the context is still alive; after release the context is
        // null.
        context.uninstallStyle();
        context.dispose();
        context = null;
    }

    protected void attachTheme() {
        getJComponent().getRootWindowProperties().addSuperObject(theme.getRootWindowProperties());
        // Set so the theme is attached only once and release knows to detach it.
        themeAttached = true;
    }

    @Override
    protected void installDefaults(JPanel panel) {
        updateStyle();
    }

    @Override
    public void installStyle(CezanneContext<RootWindow> context, boolean initial, boolean scaleOnly) {
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public RootWindow getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<RootWindow> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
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
    public void paint(CezanneContext<RootWindow> context, Graphics g) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Attaches the theme on the first "ancestor" change, once the root window has a parent, if
        // installUI could not do it yet.
        if (!themeAttached && "ancestor".equals(evt.getPropertyName())) {
            attachTheme();
        }
        if (CezanneUtil.isStyleChange(evt, context)) {
            // Passes style changes on to the theme's floating windows, window area and buttons.
            theme.updateStyles();
        }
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
}
