/*
 * When performed, passes its fixed mode and style to the shared FileViewSettings through setView.
 * Each instance binds one mode and style pair at construction, so several instances can share one
 * settings object, one for each view choice.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.FileViewSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the view settings of a file chooser to a view mode and style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ViewModeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected final FileViewSettings settings;

    protected final int mode;

    protected final int style;

    public ViewModeAction(FileViewSettings settings, int mode, int style) {
        this.settings = settings;
        this.mode = mode;
        this.style = style;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is ignored, and performing again only sets the same view once more.
        settings.setView(mode, style);
    }
}
