/*
 * Reuses all of CezanneButtonUI for toggle buttons and changes only the property prefix that
 * getPropertyPrefix reports. The prefix is decoded once when the class loads and shared by every
 * instance, and createUI returns a new delegate for each component.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesToggleButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class CezanneToggleButtonUI extends CezanneButtonUI implements CezannePropertiesToggleButton
{

    @ReflectionTarget
    public static ComponentUI createUI(JComponent b)
    {
        return new CezanneToggleButtonUI();
    }

    /**
     * Set once in the static block and returned by getPropertyPrefix.
     */
    private static final String propertyPrefix;

    static
    {
        propertyPrefix = decode("");
    }

    // restores a string that is stored XOR-scrambled
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length)
        {
            int key;
            switch (position % 5)
            {
            case 0:
                key = 38;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 43;
                break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        return new String(chars).intern();
    }

    @Override
    protected String getPropertyPrefix()
    {
        // Overrides the button prefix, so lookups made through it use toggle-button settings while
        // the button behavior is inherited unchanged.
        return propertyPrefix;
    }

}
