/*
 * Builds on the editor pane UI by copying the component's foreground color and font into two named
 * styles of its StyledDocument, so that text using those styles follows the component. installUI
 * applies both after the inherited install and then refreshes the context; propertyChange updates
 * them when one of three watched properties changes. The document must be a StyledDocument, or the
 * cast in applyFont and applyForeground throws; a missing named style makes either method do
 * nothing.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesTextPane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class CezanneTextPaneUI extends CezanneEditorPaneUI implements CezannePropertiesTextPane {

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneTextPaneUI();
    }

    @Override
    public void installUI(javax.swing.JComponent c) {
        // The inherited install runs first so that the context and the document exist before the
        // styles are written.
        super.installUI(c);
        applyForeground(c.getForeground());
        applyFont(c.getFont());
        // Refreshes and applies the context once both styles are set.
        getContext().refresh().apply();
    }

    @Override
    protected void propertyChange(java.beans.PropertyChangeEvent evt) {
        // The inherited handling runs first; the checks below only add the style updates.
        super.propertyChange(evt);

        String propertyName = evt.getPropertyName();
        if (styleNames[0].equals(propertyName)) {
            applyForeground((Color) evt.getNewValue());
        } else if (styleNames[1].equals(propertyName)) {
            applyFont((Font) evt.getNewValue());
        } else if (styleNames[2].equals(propertyName)) {
            JComponent c = getJComponent();
            applyForeground(c.getForeground());
            applyFont(c.getFont());
        }
    }

    protected void applyFont(Font font) {
        // The font style is looked up by name on each call, so a style that is added to the
        // document later is picked up.
        Style style = ((StyledDocument) getJComponent().getDocument()).getStyle(styleNames[4]);
        if (style == null) {
            return;
        }

        // A null font removes family, size, bold and italic, so lookups on the style fall back to
        // its resolve parent.
        if (font == null) {
            Object[] keys = new Object[]{StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Bold, StyleConstants.Italic};
            for (Object key : keys) {
                style.removeAttribute(key);
            }
        } else {
            // Only name, size, bold and italic are copied; other font attributes do not reach the
            // style.
            StyleConstants.setFontFamily(style, font.getName());
            StyleConstants.setFontSize(style, font.getSize());
            StyleConstants.setBold(style, font.isBold());
            StyleConstants.setItalic(style, font.isItalic());
        }

    }

    protected void applyForeground(Color color) {
        Style style = ((StyledDocument) getJComponent().getDocument()).getStyle(styleNames[3]);
        if (style == null) {
            return;
        }

        // A null color removes the foreground attribute instead of storing null.
        if (color == null) {
            style.removeAttribute(StyleConstants.Foreground);
        } else {
            StyleConstants.setForeground(style, color);
        }
    }

    /**
     * Five names: indices 0 to 2 are the watched property names, 3 is the foreground style name
     * and 4 is the font style name.
     */
    private static final String[] styleNames;

    static {
        String[] strings = new String[5];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = decode("");
        }
        styleNames = strings;
    }

    // restores a string that is stored XOR-scrambled
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        return new String(chars).intern();
    }
}
