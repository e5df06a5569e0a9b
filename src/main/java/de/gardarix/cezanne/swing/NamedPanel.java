package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.NamedContainer;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.LayoutManager;

/**
 * A panel whose name selects its style. As a part of a title bar it looks active while its
 * owner is active.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class NamedPanel extends NamedContainer {

    private static final long serialVersionUID = 1L;

    protected TitlePaneCustomization owner;

    /**
     * Without an owner, isActive is always false.
     */
    public NamedPanel(String name, LayoutManager layout) {
        super(name, layout);
    }

    public NamedPanel(TitlePaneCustomization owner, String name) {
        super(name);
        this.owner = owner;
    }

    /**
     * Returns whether the owning title pane is active.
     */
    public boolean isActive() {
        // A null owner counts as inactive.
        return owner != null && owner.isActive();
    }
}
