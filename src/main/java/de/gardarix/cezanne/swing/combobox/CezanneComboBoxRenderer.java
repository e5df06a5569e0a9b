package de.gardarix.cezanne.swing.combobox;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer of combo box values. In the combo box itself (index -1) it is transparent, so the
 * styled combo box shows through; in the list it is opaque if the flag says so.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComboBoxRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 1L;

    protected final boolean opaqueInList;

    public CezanneComboBoxRenderer(boolean opaqueInList) {
        this.opaqueInList = opaqueInList;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Index -1 is the value in the combo box itself and is always transparent, even when
        // selected; list cells are opaque when selected or when opaqueInList is set.
        setOpaque(index != -1 && (isSelected || opaqueInList));
        return this;
    }
}
