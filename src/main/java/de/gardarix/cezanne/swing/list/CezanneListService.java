package de.gardarix.cezanne.swing.list;

import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

/**
 * Styles the renderer component of a list cell before it is painted. This default leaves the
 * renderer as its renderer made it; themes may supply subclasses.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneListService {

    /**
     * Called with each row's renderer; doing nothing here keeps the look the renderer gave it.
     */
    public void styleRenderComponent(CezanneListUI ui, Component renderer, int row) {
    }
}
