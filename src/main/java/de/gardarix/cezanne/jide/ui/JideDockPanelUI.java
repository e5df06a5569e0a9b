/*
 * UI for the docking manager's main panel: it builds its context from dock-panel defaults, sets
 * opacity from the context and keeps the buttons of the auto-hide containers current.
 * installListeners registers a DockableFrameListener on the docking manager reached through the
 * panel, and uninstallListeners removes it, so both need the component to be a
 * DefaultDockingManager.MainPanel. When a frame starts to show in auto-hide or is auto-hidden, the
 * listener asks the attached UI of each of four containers to refresh its buttons. Opacity is
 * applied in installStyle unless a new style UIResource is present, and once from propertyChange
 * for the property named by STRINGS[0].
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Die Default-Implementation für das Panel eines DockingManagers, in dem die Panels angeordnet
 * werden.
 */
@CodeGroup("cezanne-jide-dock")
public class JideDockPanelUI extends CezannePanelUI {

    /** Wurde {@link #updateOpaque()} schon aus {@link #propertyChange} aufgerufen? */
    protected boolean opaqueApplied;

    @Override
    public void installContext(JPanel pl) {
        // The context is replaced by one built from the dock-panel defaults; super.installContext
        // is not called.
        context = CezanneUtil.createContext(this, pl, VersatileDefaults2.DOCK_PANEL);
    }

    @Override
    public void installStyle(CezanneContext<JPanel> ctx, boolean isPartial, boolean hasNewStyleUIResource) {
        super.installStyle(ctx, isPartial, hasNewStyleUIResource);
        // When hasNewStyleUIResource is true, opacity is left alone here and may still be set
        // later by propertyChange.
        if (!hasNewStyleUIResource) {
            updateOpaque();
        }
    }

    @Override
    public String getCustomStyleBindingValue() {
        return STRINGS[1];
    }

    protected DockableFrameListener frameListener;

    @Override
    protected void installListeners() {
        super.installListeners();
        // A new listener is made on each install, and the field keeps it so that
        // uninstallListeners removes that same instance.
        frameListener = new DockAutoHideListener();
        getDockingManager().addDockableFrameListener(frameListener);
    }

    @Override
    protected void uninstallListeners() {
        getDockingManager().removeDockableFrameListener(frameListener);
        frameListener = null;
        super.uninstallListeners();
    }

    protected DockingManager getDockingManager() {
        // Throws ClassCastException if the installed component is not a
        // DefaultDockingManager.MainPanel, which affects listener install and removal as well as
        // refresh.
        return ((DefaultDockingManager.MainPanel) (Object) getJComponent()).getDockingManager();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The flag limits the property-triggered opacity update to one per UI instance; nothing
        // resets it, not even a later install.
        if (!opaqueApplied) {
            if (CezanneStrings.equals(evt.getPropertyName(), STRINGS[0])) {
                updateOpaque();
                opaqueApplied = true;
            }
        }
        // super.propertyChange runs for every event, after the opacity check.
        super.propertyChange(evt);
    }

    protected void updateOpaque() {
        getJComponent().setOpaque(getContext().isOpaque());
    }

    protected void refreshAutoHideContainers() {
        DockingManager mgr = getDockingManager();
        // One container is fetched per side value passed to getAutoHideContainer, and each goes
        // through the same check in updateAutoHideContainer.
        updateAutoHideContainer(mgr.getAutoHideContainer(1));
        updateAutoHideContainer(mgr.getAutoHideContainer(2));
        updateAutoHideContainer(mgr.getAutoHideContainer(8));
        updateAutoHideContainer(mgr.getAutoHideContainer(4));
    }

    protected void updateAutoHideContainer(AutoHideContainer container) {
        CezanneAttachedUI ui = CezanneUtil.getAttachedUI(container);
        // Containers whose attached UI is not an AutoHideContainerAttachedUI are skipped; this
        // includes a null result, because instanceof is false for null.
        if (!(ui instanceof AutoHideContainerAttachedUI))
            return;
        AutoHideContainerAttachedUI vaUI = (AutoHideContainerAttachedUI) ui;
        vaUI.refreshButtons();
    }

    /**
     * Only the two auto-hide transitions trigger a refresh; every other frame event keeps the
     * adapter's empty handling.
     */
    protected class DockAutoHideListener extends DockableFrameAdapter {
        @Override
        public void dockableFrameAutohideShowing(DockableFrameEvent evt) {
            refreshAutoHideContainers();
        }

        @Override
        public void dockableFrameAutohidden(DockableFrameEvent evt) {
            refreshAutoHideContainers();
        }
    }

    private static final String[] STRINGS;

    static {
        // Entries are decoded into STRINGS by position: index 0 is the property name watched in
        // propertyChange and index 1 the style binding value.
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            // XOR mit einem Schlüssel, der sich alle fünf Zeichen wiederholt
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 46;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

}
