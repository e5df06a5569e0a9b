package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The tab area service of a tabbed pane style. This default keeps the computed tab area sizes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneService implements CezanneTabbedPaneUI.TabAreaSizer {

    @Override
    public int adjustHeight(int height) {
        // Identity; a subclass overrides these to change the tab area size on that axis.
        return height;
    }

    @Override
    public int adjustWidth(int width) {
        return width;
    }
}
