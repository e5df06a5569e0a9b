/*
 * Caret that passes its scroll target and magic caret position through the text UI before
 * DefaultCaret uses them, when that UI is a StyleableUI, and reads its width from the component's
 * "caretWidth" client property or the look and feel.
 */
package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.cezanne.swing.StyleableUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * The caret of the Cezanne text components. It lets the text UI adjust the scroll target
 * and the magic caret position.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCaret extends DefaultCaret implements UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the caret width in pixels.
     */
    public int getCaretWidth() {
        JTextComponent c = getComponent();
        Object width = c == null ? null : c.getClientProperty("caretWidth");
        // Without an Integer property the width comes from Caret.width, at least 1, since
        // UIManager.getInt returns 0 for a missing key.
        return width instanceof Integer ? (Integer) width : Math.max(1, UIManager.getInt("Caret.width"));
    }

    protected StyleableUI<?> getStyleableUI() {
        JTextComponent c = getComponent();
        TextUI ui = c == null ? null : c.getUI();
        // Null without a component or with another UI type; the overrides then pass values through
        // unchanged.
        return ui instanceof StyleableUI ? (StyleableUI<?>) ui : null;
    }

    @Override
    protected void adjustVisibility(Rectangle r) {
        StyleableUI<?> ui = getStyleableUI();
        super.adjustVisibility(ui == null ? r : ui.caretAdjustVisibility(this, r));
    }

    @Override
    public void setMagicCaretPosition(Point p) {
        StyleableUI<?> ui = getStyleableUI();
        super.setMagicCaretPosition(ui == null ? p : ui.caretSettingMagicCaretPosition(this, p));
    }
}
