/*
 * Holds a fixed color, parsed from the option section or given to a constructor. When the color is
 * first resolved with a context whose look and feel has a theme filter, the color may be wrapped
 * in the filter's OverridableColor. The wrapper is cached, so later resolutions, even with a null
 * context, return it. setColor uses this: it resolves with null and, if a wrapper exists, writes
 * an override into it instead of replacing the color. The inherited locked and notifyRevision
 * flags bypass filtering entirely.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.OverridableColor;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorRegular extends CezanneColor 
{
    protected Color color2;

    /**
     * Filter wrapper, assigned only inside getResolvedColor while still null; once set it is kept
     * and returned instead of color2.
     */
    protected OverridableColor filteredColor;

    private static final String ID = decode("", 35, 3, 7, 9, 96);

    // XOR-decodes an obfuscated string literal with a rotating key
    private static String decode(String encoded, int... keys)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        return new String(chars).intern();
    }

    @PrivateAPI
    public CezanneColorRegular()
    {
    }

    @PrivateAPI
    public CezanneColorRegular(Color color)
    {
        this.color2 = color;
    }
 
    /**
     * The flag goes into the inherited notifyRevision, which makes getResolvedColor return the raw
     * color without filtering.
     */
    public CezanneColorRegular(Color color, boolean themeFilterParameter)
    {
        this.color2 = color;
        this.notifyRevision = themeFilterParameter;
    }

    @Override
    public String getID()
    {
        return ID;
    }

    @Override
    protected void applyOption(String valueSection)
    {
        this.color2 = CezanneColorUtil.parseColor(valueSection);
    }

    @Override
    protected Color getResolvedColor(CezanneContext<?> context)
    {
        // Either flag returns the raw color and also skips creating the wrapper, so no filter is
        // consulted.
        if (locked || notifyRevision)
            return color2;

        if (filteredColor == null)
        {
            // With no context, look and feel or filter, nothing is cached, so a later call that
            // has a context can still create the wrapper.
            CezanneLookAndFeel lookAndFeel = context == null ? null : context.getLookAndFeel();
            CezanneThemeFilter filter = lookAndFeel == null ? null : lookAndFeel.getThemeFilter();

            if (filter != null)
                filteredColor = filter.createFilteredColor(color2, id, getUsage());
        }

        if (filteredColor != null)
            return filteredColor;

        return color2;
    }

    @Override
    public void setColor(Color color)
    {
        // A null context cannot create a wrapper; the call returns the cached wrapper if one
        // exists, otherwise the raw color.
        Color resolvedColor = getResolvedColor(null);

        if (resolvedColor instanceof OverridableColor)
        {
            OverridableColor oc = (OverridableColor) resolvedColor;

            // A null color removes the override, so the wrapper goes back to its filtered value.
            // Otherwise the ARGB int from getRGB, alpha included, becomes the override.
            if (color == null)
                oc.resetOverride();
            else
                oc.setOverrideRGB(color.getRGB());
        }
        else
            super.setColor(color);
    }
}
