package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Repaints a text component when it gains or loses the focus, since its focused state and
 * placeholder depend on it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class FocusHandler implements FocusListener {

    protected final JTextComponent component;

    public FocusHandler(JTextComponent c) {
        component = c;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Both transitions only repaint; focus-dependent state must be read at paint time.
        component.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        component.repaint();
    }
}
