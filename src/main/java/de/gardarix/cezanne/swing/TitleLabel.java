/*
 * Shows the title text of a title pane and asks the owner's styling context for its foreground and
 * font on every query, so a style or active-state change shows without resetting the label. If the
 * owner is not a CezanneUI, or its context yields no color or font, the plain JLabel value is
 * returned.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * The title text of a title bar. It takes font and color from the style of its owner, so
 * it follows the owner's active state.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TitleLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    protected final TitlePaneCustomization owner;

    public TitleLabel(TitlePaneCustomization owner, String name, String text) {
        super(text);
        this.owner = owner;
        setName(name);
    }

    protected CezanneContext<?> getOwnerContext() {
        // Null for owners that are not a CezanneUI; both getters then use the JLabel value.
        return owner instanceof CezanneUI ? ((CezanneUI<?>) owner).getContext() : null;
    }

    @Override
    public Color getForeground() {
        CezanneContext<?> ctx = getOwnerContext();
        Color c = ctx == null ? null : ctx.getColor(ColorUsage.FOREGROUND);
        return c != null ? c : super.getForeground();
    }

    @Override
    public Font getFont() {
        CezanneContext<?> ctx = getOwnerContext();
        Font f = ctx == null ? null : ctx.getFont();
        return f != null ? f : super.getFont();
    }
}
