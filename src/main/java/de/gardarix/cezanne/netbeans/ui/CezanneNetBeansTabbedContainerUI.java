/*
 * Adapts a NetBeans tabbed container to the region-based styling layer. install creates a
 * BaseAttachedUI for the container facing NORTH, and installListeners registers this UI as a
 * property listener on the container. Whenever a style-related property changes, the container's
 * client-properties tag is copied to the tab and content displayers and the tab displayer is
 * refreshed. A reflectively accessed superclass flag records whether model and selection listeners
 * were attached, so uninstall detaches them only when that flag is set. The content panel gets its
 * own panel UI, styled as tabbed-pane content.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.TabDisplayerUI;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabbedContainerUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansTabbedContainerUI extends DefaultTabbedContainerUI implements PropertyChangeListener {

    /**
     * flag stating that listeners for configuration changes have been attached.
     */
    protected static final SafeField<Boolean> listenersAttached;
    /**
     * UI context; manages all UI activities
     */
    protected BaseAttachedUI<TabbedContainer> attachedBinding;

    /**
     * Creates instance for jc.
     * @param jc a {@link TabbedContainer} instance.
     */
    @ReflectionTarget
    public CezanneNetBeansTabbedContainerUI(JComponent jc) {
        super((TabbedContainer) jc);
    }

    /**
     * Creates the UI for jc; the inherited createUI would create the superclass.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        return new CezanneNetBeansTabbedContainerUI(jc);
    }

    /**
     * Installs the UI of the contentDisplayer.
     */
    @Override
    protected void installContentDisplayer() {
        // Only containers of type 0 that carry no tag yet get the key at index 1. The tag is set
        // before the superclass installs the content displayer, so it is already in place when
        // that runs.
        if (container.getType() == 0
                && CezanneUtil.getClientPropertiesTag(container) == null) {
            CezanneUtil.setClientPropertiesTag(container,
                    clientPropertyKeys[1]);
        }
        super.installContentDisplayer();
    }

    @Override
    protected void install() {
        super.install();
        attachedBinding = new BaseAttachedUI<TabbedContainer>(container, CezanneSwingRegions.TABBED_PANE);
        // adjust to client-properties
        attachedBinding.setCustomStyleBindingValue(
                clientPropertyKeys[0]);
        attachedBinding.setRegionDirection(CezanneDirection.NORTH);
        attachedBinding.installUI(container);

        // attach model and selection listeners
        if (listenersAttached.isAvailable()) {
            // Listeners are attached only when the reflective field could be resolved and the
            // container is showing. Storing TRUE into that superclass field tells uninstall that
            // there is something to detach.
            if (container.isShowing()) {
                attachModelAndSelectionListeners();
                listenersAttached.set(this, Boolean.TRUE);
            }
        }
    }

    @Override
    protected void uninstall() {
        if (listenersAttached.isAvailable()) {
            // Detaching happens before the binding is released and before the superclass
            // uninstall. Resetting the flag to FALSE keeps a repeated uninstall from detaching a
            // second time.
            if (Boolean.TRUE.equals(listenersAttached.get(this))) {
                // uninstall listeners
                detachModelAndSelectionListeners();
                listenersAttached.set(this, Boolean.FALSE);
            }
        }
        if (attachedBinding != null) {
            attachedBinding.uninstallUI(container);
            attachedBinding = null;
        }
        super.uninstall();
    }

    @Override
    protected void uninstallDisplayers() {
        // The tab displayer's own UI is uninstalled explicitly before the superclass removes the
        // displayers.
        if (tabDisplayer != null) {
            TabDisplayerUI ui = tabDisplayer.getUI();
            if (ui != null) {
                ui.uninstallUI(tabDisplayer);
            }
        }
        super.uninstallDisplayers();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        container.addPropertyChangeListener(this);
        // Syncing right after registration propagates a tag that was set before this listener
        // existed.
        syncClientProperties();
    }

    @Override
    protected void uninstallListeners() {
        container.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // When no binding is installed, a null context is passed and isStyleChange alone decides
        // whether the event counts.
        if (CezanneUtil.isStyleChange(pce, attachedBinding == null ? null : attachedBinding.getContext())) {
            syncClientProperties();
            refreshTabDisplayer();
        }
    }

    protected void syncClientProperties() {
        // Both displayers receive the container's tag, so all three resolve their styles from the
        // same client properties.
        String ctag = CezanneUtil.getClientPropertiesTag(container);
        // inject container's client-properties tag to tabDisplayer and contentDisplayer
        CezanneUtil.setClientPropertiesTag(tabDisplayer, ctag);
        CezanneUtil.setClientPropertiesTag(contentDisplayer, ctag);
    }

    protected JPanel createContentDisplayer() {
        JPanel jp = super.createContentDisplayer();
        // Replacing the panel's UI makes the content area paint as the TABBED_PANE_CONTENT region
        // instead of with its previous UI.
        jp.setUI(new ContentPanelUI());
        return jp;
    }

    protected void installBorders() {
    }

    /**
     * Refreshes the tab displayer and lays it out and paints it again.
     */
    public void refreshTabDisplayer() {
        if (tabDisplayer != null) {
            TabDisplayerUI ui = tabDisplayer.getUI();
            // Only the editor tab displayer UI has a refresh step; any displayer is still
            // revalidated and repainted.
            if (ui instanceof CezanneNetBeansEditorTabDisplayerUI) {
                ((CezanneNetBeansEditorTabDisplayerUI) ui).refresh();
            }
            tabDisplayer.revalidate();
            tabDisplayer.repaint();
        }
    }

    protected static class ContentPanelUI extends CezannePanelUI
            implements CezannePropertiesTabbedPaneContent {

        @Override
        public void installContext(JPanel jc) {
            // The context is created for the TABBED_PANE_CONTENT region and disabled immediately
            // afterwards.
            context = CezanneUtil.createContext(this, jc, CezanneSwingRegions.TABBED_PANE_CONTENT);
            context.setEnabled(false);
        }

        @Override
        public CezanneDirection getRegionDirection() {
            return CezanneDirection.NORTH;
        }
    }

    /**
     * Client-properties tags (indices 0 and 1) and the name of the reflectively
     * accessed field (index 2).
     */
    private static final String[] clientPropertyKeys;
    static {
        // Three keys are derived with the same repeating five-character XOR mask and then
        // interned. The array is built before listenersAttached because that SafeField needs the
        // field name stored at index 2.
        String ks1 = "";
        char[] kc1 = ks1.toCharArray();
        for (int k = 0; k < kc1.length; k++) {
            kc1[k] = (char) (kc1[k] ^ "\u007f\u0044\u0050\u002e\u0010".charAt(k % 5));
        }
        String ks2 = "";
        char[] kc2 = ks2.toCharArray();
        for (int k = 0; k < kc2.length; k++) {
            kc2[k] = (char) (kc2[k] ^ "\u007f\u0044\u0050\u002e\u0010".charAt(k % 5));
        }
        String ks = "";
        char[] kc = ks.toCharArray();
        for (int k = 0; k < kc.length; k++) {
            kc[k] = (char) (kc[k] ^ "\u007f\u0044\u0050\u002e\u0010".charAt(k % 5));
        }
        clientPropertyKeys = new String[]{
            new String(kc1).intern(),
            new String(kc2).intern(),
            new String(kc).intern()
        };
        listenersAttached =
                new SafeField<Boolean>(DefaultTabbedContainerUI.class,
                clientPropertyKeys[2]);
    }
}
