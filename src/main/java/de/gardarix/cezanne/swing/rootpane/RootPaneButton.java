package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.util.StyledButtonBase;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A button of a title bar. It is not focusable and shows no action text; its name is the style selector.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RootPaneButton extends StyledButtonBase {

    private static final long serialVersionUID = 1L;

    public RootPaneButton(String name) {
        super(name, null, null);
        // Not focusable, so clicking a title bar button leaves keyboard focus where it was.
        setFocusable(false);
        setHideActionText(true);
    }
}
