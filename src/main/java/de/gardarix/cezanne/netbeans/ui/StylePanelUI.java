/*
 * Panel UI delegate that, when a watched property changes, clears the panel's border and style and
 * recomputes the style before passing the event on. Its context's region accessor is wrapped in a
 * named accessor. The updating flag keeps property changes fired during the reset from starting
 * another reset.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.NamedRegionAccessor;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@CodeGroup("cezanne-netbeans")
public class StylePanelUI extends CezannePanelUI implements NetBeansUI {

    /**
     * True while the border and the style are being reset.
     */
    protected boolean updating;

    /**
     * Installs the context for the specified panel.
     * 
     * @param component
     *            the panel
     */
    @Override
    public void installContext(final JPanel component) {

        super.installContext(component);

        // This wraps the accessor that super.installContext just set, so it must run after that
        // call.
        context.setRegionAccessor(new NamedRegionAccessor(context.getRegionAccessor(), strings[1]));

    }

    /**
     * Resets the border and updates the style when the watched property
     * changes.
     * 
     * @param event
     *            the property event
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {

        String name = event.getPropertyName();

        // Checking updating first means changes fired by setBorder or updateStyle during the reset
        // pass through without restarting it.
        if (!updating && CezanneStrings.equals(name, strings[0])) {

            updating = true;

            getJComponent().setBorder(null);

            // The style is cleared before updateStyle, so the update starts from no style.
            context.setStyle(null);
            context.updateStyle();

            updating = false;

        }

        // Every event reaches super, including the watched one after its reset.
        super.propertyChange(event);

    }

    private static final String[] strings = { decode(""), decode("") };

    /**
     * Each char is XORed with one of five keys chosen by its index mod 5; for example, index 7
     * uses the third key.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 54;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 6;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
