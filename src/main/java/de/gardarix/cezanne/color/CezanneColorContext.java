/*
 * Hands color resolution to the context itself: applyOption parses a ColorUsage from the option
 * section, and getResolvedColor asks the context for the color of that usage.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorContext extends CezanneColor
{
    /**
     * Usage parsed from the option section and passed unchanged to CezanneContext.getColor.
     */
    protected ColorUsage usage3;

    private static final String ID = decode("", 102, 72, 19, 127, 106);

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
        usage3 = ColorUsage.parse(valueSection);
    }

    @Override
    protected Color getResolvedColor(CezanneContext<?> context)
    {
        // Whatever the context returns for this usage, null included, becomes the resolved color.
        return context.getColor(usage3);
    }
}
