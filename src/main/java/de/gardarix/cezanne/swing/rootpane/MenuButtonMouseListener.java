package de.gardarix.cezanne.swing.rootpane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the system menu on a press of the menu button and closes the window on a double click.
 */
class MenuButtonMouseListener extends MouseAdapter {
    final CezanneWindowTitlePaneUI ui;

    MenuButtonMouseListener(CezanneWindowTitlePaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Every press toggles the menu, whatever the mouse button.
        ui.toggleSystemMenu();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a left double click closes the window, and only when a close action exists and is
        // enabled.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && ui.closeAction != null
                && ui.closeAction.isEnabled()) {
            // Each press of the double click toggled the menu, so the menu is hidden before the
            // window closes.
            ui.hideSystemMenu();
            ui.closeAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
