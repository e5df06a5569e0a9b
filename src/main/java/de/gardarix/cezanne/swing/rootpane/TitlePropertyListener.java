package de.gardarix.cezanne.swing.rootpane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the property changes of the window to the title pane UI.
 */
class TitlePropertyListener implements PropertyChangeListener {
    final CezanneWindowTitlePaneUI ui;

    TitlePropertyListener(CezanneWindowTitlePaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // No filtering here: every property change reaches handleTitleProperty.
        ui.handleTitleProperty(evt);
    }
}
