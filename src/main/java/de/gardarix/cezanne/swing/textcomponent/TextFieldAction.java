package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Keyboard action of a text field: it notifies the field's action listeners.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TextFieldAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected JTextField field;

    public TextFieldAction(JTextField field) {
        this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (field != null) {
            // After dispose the action does nothing, because the field is null.
            field.postActionEvent();
        }
    }

    /** Releases the field. */
    public void dispose() {
        // Drops the reference, so the action no longer keeps the field reachable.
        field = null;
    }
}
