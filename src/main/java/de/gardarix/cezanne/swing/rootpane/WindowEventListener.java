/*
 * Passes the window's activation, deactivation, iconify and deiconify events unchanged to the
 * title pane UI's handleWindowEvent; every other window event falls to WindowAdapter's empty
 * methods.
 */
package de.gardarix.cezanne.swing.rootpane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards activation and state events of the window to the title pane UI.
 */
class WindowEventListener extends WindowAdapter {
    final CezanneWindowTitlePaneUI ui;

    WindowEventListener(CezanneWindowTitlePaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // All four overrides pass the event itself, so its ID is what tells the cases apart.
        ui.handleWindowEvent(e);
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        ui.handleWindowEvent(e);
    }

    @Override
    public void windowIconified(WindowEvent e) {
        ui.handleWindowEvent(e);
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        ui.handleWindowEvent(e);
    }
}
