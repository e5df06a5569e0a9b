package de.gardarix.cezanne.swing.list;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.plaf.UIResource;

/**
 * The styled list cell renderer. Unselected cells are opaque only if the flag says so, so the
 * styled list background shows through otherwise.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ListStyleCellRenderer extends DefaultListCellRenderer implements UIResource {

    private static final long serialVersionUID = 1L;

    protected final boolean opaqueCells;

    /**
     * Being a UIResource, this renderer may be replaced when the list UI is reinstalled, unlike
     * one set by the application.
     */
    public ListStyleCellRenderer(boolean opaqueCells) {
        this.opaqueCells = opaqueCells;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Selected cells are always opaque so the selection background shows; unselected cells
        // only with opaqueCells, letting the styled list background through otherwise.
        setOpaque(isSelected || opaqueCells);
        return this;
    }
}
