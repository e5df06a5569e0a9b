/*
 * Records, on the shared title pane UI, the time the system menu hides, which toggleSystemMenu
 * compares against.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.util.CezanneStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupHideListener implements PropertyChangeListener {
    final CezanneWindowTitlePaneUI ui;
    private static final String key = CezanneWindowTitlePaneUI.decodeStrings(19, 47, 24, 61, 107, "")[0];

    PopupHideListener(CezanneWindowTitlePaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneStrings.equals(evt.getPropertyName(), key)) {
            // Only a null new value for the watched property counts as a hide.
            if (evt.getNewValue() == null) {
                ui.lastMenuHideTime = System.currentTimeMillis();
            }
        }

    }
};
