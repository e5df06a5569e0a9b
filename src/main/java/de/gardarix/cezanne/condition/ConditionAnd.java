/*
 * Combines child conditions read from the parameter map as one list. Each of the theme, context,
 * URL and id/usage checks walks the children in order and stops at the first one that fails, so
 * later children are never consulted. The checks go through the base helpers, so a null child
 * fails the check and a child without the required interface throws IllegalArgumentException. A
 * null or empty list never matches. evaluateTheme, by contrast, forwards the theme to every child.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.ListPropertyKey;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.net.URL;
import java.util.List;

/**
 * This condition is of type 'and'. It holds several conditions and is satisfied if ALL holded conditions are satisfied.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionAnd extends AbstractCezanneCondition implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF
{
    /**
     * Key setParameters uses to read the child list, typed to elements of CezanneCondition.
     */
    public static final ParameterInfo<List<CezanneCondition>> CONDITIONS_PARAMETER = new ListPropertyKey<>(null, CezanneCondition.class); 

    /**
     * Children in configured order, null until setParameters; the order decides which child stops
     * a check first.
     */
    protected List<CezanneCondition> conditions;

    private static final String ID = decode("", 51, 113, 110, 28, 52);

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
    public void setParameters(PropertyMap2 parameterMap)
    {
        super.setParameters(parameterMap);
        this.conditions = parameterMap.resolveProperty(CONDITIONS_PARAMETER);
    }

    @Override
    public void evaluateTheme(CezanneTheme theme)
    {
        // No short circuit here: every child is evaluated, null entries are skipped, and a child
        // that is not CezanneConditionParsing throws.
        for (CezanneCondition condition : conditions)
            evaluateCondition(condition, theme);
    }

    @Override
    public boolean isMatchingTheme()
    {
        // An empty list is false, not vacuously true, so an unconfigured and-condition never
        // matches.
        if (conditions == null || conditions.isEmpty())
            return false;

        for (CezanneCondition condition : conditions)
        {
            // Example [A, null, B]: if A matches, the null entry returns false and B is never
            // asked, so an unsupported B would not throw.
            if (!matchesTheme(condition))
                return false;
        }

        return true;
    }

    @Override
    public boolean isMatchingContext(CezanneContext<?> cezanneContext)
    {
        if (conditions == null || conditions.isEmpty())
            return false;

        for (CezanneCondition condition : conditions)
        {
            // Same short circuit for context checks; the same context is handed to each child.
            if (!matchesContext(condition, cezanneContext))
                return false;
        }

        return true;
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url)
    {
        if (conditions == null || conditions.isEmpty())
            return false;

        for (CezanneCondition condition : conditions)
        {
            // A child that is not CezanneConditionCIF throws only if every earlier child matched.
            if (!matchesUrl(condition, context, url))
                return false;
        }

        return true;
    }

    @Override
    public boolean matchesIdUsage(CezanneContext<?> context, CezanneId id, ColorUsage usage)
    {
        if (conditions == null || conditions.isEmpty())
            return false;

        for (CezanneCondition condition : conditions)
        {
            // Id and usage pass unchanged to each child, so all children judge the same lookup.
            if (!matchesIdUsage(condition, context, id, usage))
                return false;
        }

        return true;
    }
}
