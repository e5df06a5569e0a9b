package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Re-evaluates the active state of a root pane's window after it was marked dirty and repaints.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class WindowStateRefresher implements Runnable {

    protected final CezanneRootPaneUI ui;

    public WindowStateRefresher(CezanneRootPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        if (ui.stateDirty) {
            // Cleared before the handling, so further queued runs do nothing unless the state is
            // marked dirty again.
            ui.stateDirty = false;
            ui.handleWindowActivation(null);
        }
    }
}
