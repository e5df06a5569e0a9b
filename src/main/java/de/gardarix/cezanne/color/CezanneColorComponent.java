/*
 * Resolves a color from the context component's own foreground or background. applyOption parses
 * the option section into a ColorUsage, and getResolvedColor calls the matching getter on the
 * component each time, so later changes to the component show through.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorComponent extends CezanneColor
{
    /**
     * Usage parsed by ColorUsage.parse in applyOption; it decides which component getter the
     * switch uses.
     */
    protected ColorUsage usage2;

    private static final String ID = decode("", 20, 65, 41, 59, 38);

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
        usage2 = ColorUsage.parse(valueSection);
    }

    @Override
    protected Color getResolvedColor(CezanneContext<?> context)
    {
        JComponent component = context.getComponent();

        // A context without a component yields no color.
        if (component == null)
            return null;

        switch (usage2)
        {
            case FOREGROUND:
                return component.getForeground();

            case BACKGROUND:
                return component.getBackground();
                
            // Usages other than FOREGROUND and BACKGROUND have no counterpart on the component and
            // resolve to null.
            default:
                return null;
        }
    }
}
