/*
 * Gives an InfoNode TabbedPanel a Cezanne-styled look by binding a CezanneContext to the panel and
 * routing painting, hit testing and style updates through that context. installUI binds the
 * context, registers a property-change listener and a shared tab listener, and then builds a
 * TabbedPanelTheme. The theme's property objects are layered beneath the panel's own properties
 * the first time a style change arrives or a tab is added. A change of tab-area orientation
 * triggers a restyle, since the region direction is derived from it. uninstallUI undoes that
 * layering on the panel and on every titled tab, removes the listeners and disposes the context
 * last, because most methods reach the panel through it.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.properties.propertymap.PropertyMap;
import net.infonode.properties.propertymap.PropertyMapListener;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

/**
 * One instance serves one panel only: bindContext rejects a second component, and the context,
 * theme and flags below all belong to that single panel.
 */
@CodeGroup("cezanne-infonode")
public class CezanneTabbedPanelUI extends BasicPanelUI implements CezanneUI<TabbedPanel>, CezannePropertiesTabbedPane, PropertyChangeListener, PropertyMapListener {
    
    /** Static logger instance for the class. */
    protected static final CezanneLogger logger;
    
    // ======================================================================
    // Fields
    // ======================================================================
    
    protected CezanneContext<TabbedPanel>           context;
    /**
     * Fetched again by installStyle each time the style is installed without keeping the existing
     * defaults.
     */
    protected CezanneTabbedPaneService              tabbedPaneService;
    /**
     * Created in installUI once styleShared is known; set back to null by uninstallUI only if its
     * properties had been applied.
     */
    protected TabbedPanelTheme                      theme;
    /**
     * Set by applyTheme so the theme is layered only once, and read by uninstallUI to decide
     * whether there is layering to undo.
     */
    protected boolean                               propertiesApplied;
    /**
     * Captured during installUI; TabbedPanelTheme and its painters read it through isStyleShared
     * while they are being constructed.
     */
    protected boolean                               styleShared;
    
    /** Obfuscated string constants, decoded once at class load. */
    private static final String[]                   strings;
    
    static {
        // Each entry is converted in place and interned; the results serve as client-property keys
        // and as the custom style binding value.
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // XOR each character with a rotating five-value key
            while (index < chars.length) {
                int key;
                // The key depends only on the position modulo 5, so position 5 gets the same key
                // as position 0, position 6 the same as position 1, and so on.
                switch (index % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        // The logger is assigned in the same static block, after the string table is built.
        logger = CezanneLogger.getLogger(CezanneTabbedPanelUI.class);
    }
    
    
    // ======================================================================
    // UI Creation and Painting
    // ======================================================================
    
    @Override
    public void installUI(JComponent component) {
        TabbedPanel tabbedPanel = (TabbedPanel) component;
        // The context has to exist before addListeners, which reaches the panel through
        // getJComponent and therefore through the context.
        bindContext(tabbedPanel);
        addListeners();
        // BasicPanelUI.installUI calls installDefaults, which here runs updateStyle through the
        // context bound just above.
        super.installUI(component);
        
        // This must be set before the theme is constructed, because the theme's constructor and
        // its painters call isStyleShared.
        styleShared = TabbedPanelStyler.isStyleShared(component);
        theme = new TabbedPanelTheme(this);
        component.putClientProperty(strings[4], theme);
    }
    
    public boolean isStyleShared() {
        return styleShared;
    }
    
    // ======================================================================
    // Context Handling
    // ======================================================================

    public void bindContext(TabbedPanel tabbedPanel) {
        // The first call creates the context for the TABBED_PANE region; a later call with the
        // same panel does nothing.
        if (context == null) {
            context = CezanneUtil.createContext(this, tabbedPanel, CezanneSwingRegions.TABBED_PANE);
        } else if (context.getComponent() != tabbedPanel) {
            // A UI already bound to one panel throws IllegalArgumentException here instead of
            // silently switching to another panel.
            throw new IllegalArgumentException(strings[1]);
        }
    }
    
    // ======================================================================
    // UI Disposal
    // ======================================================================
    
    @Override
    public void uninstallUI(JComponent component) {
        component.putClientProperty(strings[0], null);
        if (propertiesApplied) {
            // Reverses applyTheme: detaches the theme's panel properties from the panel's
            // inheritance chain and stops listening to its property map.
            TabbedPanelProperties properties = getJComponent().getProperties();
            properties.removeSuperObject(theme.getTabbedPanelProperties());
            properties.getMap().removeListener(this);
            // the tabs took the theme's tab properties as well (applyTabTheme), whose painters die with this UI
            for (int i = 0; i < getJComponent().getTabCount(); i++) {
                if (getJComponent().getTabAt(i) instanceof TitledTab) {
                    ((TitledTab) getJComponent().getTabAt(i)).getProperties().removeSuperObject(theme.getTitledTabProperties());
                }
            }
            // Both are reset so that a later applyTheme call would layer again instead of being
            // skipped.
            theme = null;
            propertiesApplied = false;
        }
        // Order matters here: super.uninstallUI calls uninstallDefaults, and removeListeners calls
        // getJComponent, and both reach the panel through the context, so the context is disposed
        // and cleared only after them.
        super.uninstallUI(component);
        removeListeners();
        context.dispose();
        context = null;
    }

    // ======================================================================
    // Style Handling
    // ======================================================================
    
    protected void installDefaults(JPanel panel) {
        // Called by BasicPanelUI.installUI; it delegates straight to the context's style update.
        updateStyle();
    }

    public boolean updateStyle() {
        return context.updateStyle();
    }
    
    protected void uninstallDefaults(JPanel panel) {
        // The counterpart of installDefaults, called from BasicPanelUI.uninstallUI while the
        // context still exists.
        getContext().uninstallStyle();
    }
    
    protected void addListeners() {
        TabbedPanel tabbedPane = getJComponent();
        tabbedPane.addPropertyChangeListener(this);
        // The same singleton is added here and removed in removeListeners, so the removal matches
        // the registration.
        tabbedPane.addTabListener(TabAddedListener.instance);
    }
    
    protected void removeListeners() {
        TabbedPanel tabbedPane = getJComponent();
        tabbedPane.removePropertyChangeListener(this);
        tabbedPane.removeTabListener(TabAddedListener.instance);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void installStyle(CezanneContext<TabbedPanel> context, boolean firstInstall, boolean keepSUIDefaults) {
        // When existing defaults are kept, the previously fetched service is left in place.
        if (!keepSUIDefaults) {
            tabbedPaneService = TABBED_PANE_SERVICE.get(context);
        }
    }
    
    // ======================================================================
    // CezanneUI implementation
    // ======================================================================
    
    /**
     * {@inheritDoc}
     */
    public TabbedPanel getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    public CezanneContext<TabbedPanel> getContext() {
        return context;
    }
    
    // ======================================================================
    // CezannePropertiesTabbedPane
    // ======================================================================
    
    /**
     * {@inheritDoc}
     */
    public int getRegionState() {
        // The state is computed from this UI through CezanneState and is not stored on the
        // instance.
        return CezanneState.getComponentState(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public CezanneDirection getRegionDirection() {
        TabbedPanel tabbedPanel = getJComponent();
        TabbedPanelProperties properties = tabbedPanel.getProperties();
        
        // If the panel has no properties object the direction falls back to NORTH; otherwise the
        // tab-area orientation is mapped through TabbedPanelStyler.
        return properties == null ? CezanneDirection.NORTH : TabbedPanelStyler.toDirection(properties.getTabAreaOrientation());
    }
    
    // ======================================================================
    // Overrides from PanelUI
    // ======================================================================
    
    @Override
    public void update(Graphics g, JComponent c) {
        // update does not call super, so there is no default background fill and no second call to
        // paint; the refreshed context paints with its first flag set to true.
        getContext().refresh().paint(g, true, false);
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {
        // Same path as update, but with the first flag set to false.
        getContext().refresh().paint(g, false, false);
    }
    
    // ======================================================================
    // no-op for CezanneUI
    // ======================================================================
    
    public void paint(CezanneContext<TabbedPanel> context, Graphics g) {
    }

    // ======================================================================
    // PropertyChangeListener implementation
    // ======================================================================
    
    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // applyTheme runs before updateStyle so the theme's properties are already in the panel's
        // chain when the style is applied; after the first time applyTheme does nothing.
        if (CezanneUtil.isStyleChange(evt, context)) {
            applyTheme();
            updateStyle();
        }
    }
    
    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is decided by the context rather than by the component's bounds rectangle.
        return getContext().contains(x, y);
    }

    /**
     * {@inheritDoc}
     */
    public String getCustomStyleBindingValue() {
        // Returns the sixth entry of the string table.
        return strings[5];
    }
    
    /**
     * @return always false
     */
    public boolean isRollover() {
        return false;
    }
    
    // ======================================================================
    // Internal methods
    // ======================================================================
    
    protected void applyTheme() {
        // The flag makes this idempotent, so repeated style changes and tab additions add the
        // super object and the listener only once.
        if (!propertiesApplied) {
            TabbedPanelProperties properties = getJComponent().getProperties();
            properties.addSuperObject(theme.getTabbedPanelProperties());
            properties.getMap().addListener(this);
            propertiesApplied = true;
        }
    }
    
    // ======================================================================
    // PropertyMap listener
    // ======================================================================

    public void propertyValuesChanged(PropertyMap map, Map changed) {
        boolean hasChangedRotation = false;
        // Keys are compared by identity with the orientation constant, and the scan stops at the
        // first match; for example a change set holding only TAB_SPACING causes no restyle, while
        // one holding TAB_AREA_ORIENTATION and two other keys causes exactly one updateStyle.
        for (Object property : changed.keySet()) {
            if (TabbedPanelProperties.TAB_AREA_ORIENTATION == property) {
                hasChangedRotation = true;
                break;
            }
        }
        if (hasChangedRotation) {
            // A restyle is needed because getRegionDirection derives the direction from the
            // orientation.
            updateStyle();
        }
    }
    
    // ======================================================================
    // Additional Theming
    // ======================================================================
    
    public void applyTabTheme(Tab tab) {
        // Makes sure the panel-level theme is in place before a tab is themed; tabs that are not
        // TitledTab receive only this panel-level part.
        applyTheme();
        
        if (tab instanceof TitledTab) {
            TitledTab titledTab = (TitledTab) tab;
            // The tab remembers, as a client property, which theme properties it last inherited
            // from.
            Object oldProperties = titledTab.getClientProperty(strings[3]);
            TitledTabProperties titledTabProperties = theme.getTitledTabProperties();
            // When the tab already inherits from this exact object, for example because it was
            // added twice, the method returns so the super object is not added a second time.
            if (oldProperties == titledTabProperties) {
                return;
            }
            // Properties inherited from an earlier theme are detached first, so a tab never
            // inherits from two themes at once.
            if (oldProperties instanceof TitledTabProperties) {
                titledTab.getProperties().removeSuperObject((TitledTabProperties) oldProperties);
            }
            titledTab.getProperties().addSuperObject(titledTabProperties);
            titledTab.putClientProperty(strings[2], titledTabProperties);
        }
    }

    // ======================================================================
    // Nested types
    // ======================================================================
    
    protected static class TabAddedListener extends TabAdapter {
        
        @Override
        public void tabAdded(TabEvent e) {
            // The UI is looked up from the event source at event time, which lets one stateless
            // listener serve every panel; it acts only while the panel's UI is a
            // CezanneTabbedPanelUI.
            Object source = e.getSource();
            if (source instanceof TabbedPanel) {
                PanelUI ui = ((TabbedPanel) source).getUI();
                if (ui instanceof CezanneTabbedPanelUI) {
                    ((CezanneTabbedPanelUI) ui).applyTabTheme(e.getTab());
                }
            }
        }
        
        /**
         * A single shared instance; it keeps no state, so all panels can register it.
         */
        public static final TabAddedListener    instance    = new TabAddedListener();
    }
    
}
