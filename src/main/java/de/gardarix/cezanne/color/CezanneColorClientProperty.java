/*
 * Resolves a color by reading a Swing client property from the context's component. applyOption
 * stores the property key, and every call to getResolvedColor looks the key up again. The result
 * is null when the context, the component or a Color-typed value is missing.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorClientProperty extends CezanneColor
{
    /**
     * Key passed to JComponent.getClientProperty, taken verbatim from the option section and null
     * until applyOption runs.
     */
    protected String clientPropertyName;

    private static final String ID = decode("", 76, 107, 20, 89, 91);

    // XOR-decodes an obfuscated string literal with a rotating key
    private static String decode(String encoded, int... keys)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        return new String(chars).intern();
    }

    @Override
    public String getID()
    {
        return ID;
    }

    @Override
    protected void applyOption(String valueSection)
    {
        clientPropertyName = valueSection;
    }

    @Override
    protected Color getResolvedColor(CezanneContext<?> context)
    {
        if (context == null)
            return null;

        JComponent component = context.getComponent();

        if (component == null)
            return null;

        Object value = component.getClientProperty(clientPropertyName);

        // A missing property gives null and fails this test too, so both it and a value of another
        // type resolve to no color instead of failing on the cast.
        if (value instanceof Color == false)
            return null;

        return (Color) value;
    }
}
