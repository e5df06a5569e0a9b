package de.gardarix.cezanne.swing.list;

import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.CellRendererPane;

/**
 * The renderer pane through which a {@link CezanneListUI} paints its cells.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ListRendererPane extends CellRendererPane {

    private static final long serialVersionUID = 1L;

    protected final CezanneListUI ui;

    /**
     * Only keeps the list UI it serves; painting is plain CellRendererPane behaviour.
     */
    public ListRendererPane(CezanneListUI ui) {
        this.ui = ui;
    }
}
