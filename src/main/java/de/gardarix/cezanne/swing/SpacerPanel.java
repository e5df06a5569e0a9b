package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

/**
 * An empty filler of a title bar whose preferred size is its minimum size.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SpacerPanel extends NamedPanel {

    private static final long serialVersionUID = 1L;

    public SpacerPanel(TitlePaneCustomization owner, String name) {
        super(owner, name);
    }

    /**
     * Asks a layout for no more than the minimum size; whether the filler gets extra room depends
     * on the layout.
     */
    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
