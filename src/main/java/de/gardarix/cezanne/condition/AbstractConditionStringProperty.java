/*
 * Base for conditions configured by a single string expression of the form key=expected with a
 * trailing parenthesised default. setParameters reads the expression, and isMatching splits it
 * into key, expected value and default. isMatching looks up the actual value through the
 * subclass's getActualValue and compares it with CezanneStrings.matches. Any parse or lookup
 * exception makes the match fail instead of propagating. Equality and hash cover only the
 * expression.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class AbstractConditionStringProperty<C> extends AbstractCezanneCondition
{
    /**
     * Parameter descriptor under which setParameters reads the expression from the property map.
     */
    public static final ParameterInfo<String> EXPRESSION_PARAMETER;

    @PrivateAPI
    protected String expression;

    private static final String PARAMETER_NAME;

    static
    {
        PARAMETER_NAME = decode("", 41, 23, 92, 86, 9);
        EXPRESSION_PARAMETER = new ParameterInfo<String>(PARAMETER_NAME, String.class, null, true);
    }

    // XOR-decodes an obfuscated string literal with a rotating key
    private static String decode(String encoded, int... keys)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        return new String(chars).intern();
    }

    @Override
    public void setParameters(PropertyMap2 parameterMap)
    {
        super.setParameters(parameterMap);
        this.expression = parameterMap.resolveProperty(EXPRESSION_PARAMETER);
    }

    @Override
    protected int computeHash(int initialHash)
    {
        initialHash = HashCodeUtil.hash(initialHash, expression);
        return initialHash;
    }

    @Override
    protected boolean isEqualTo(Object obj)
    {
        // The cast cannot fail because equals has already checked that both objects have the same
        // class.
        @SuppressWarnings("unchecked")
        AbstractConditionStringProperty<C> that = (AbstractConditionStringProperty<C>) obj;
        return CezanneJavaUtil.equals(this.expression, that.expression);
    }

    /**
     * Supplies the value that the subclass finds for key on the matched object; null makes the
     * default from the expression apply.
     */
    @PrivateAPI
    protected abstract String getActualValue(C matchingObject, String key);

    @PrivateAPI
    protected boolean isMatching(C matchingObject)
    {
        // An unconfigured condition matches every object.
        if (expression == null)
            return true;

        try
        {
            String defaultMatch = "";
            String matchExpression = expression;

            if (matchExpression.endsWith(""))
            {
                // Example "color=red(blue)": the last '(' is at 9, the default becomes "blue" (up
                // to the final character) and the rest is "color=red".
                int pos2 = matchExpression.lastIndexOf('(');
                defaultMatch = matchExpression.substring(pos2 + 1, matchExpression.length() - 1);
                matchExpression = matchExpression.substring(0, pos2);
            }

            // The split is at the first '=', so the expected part may itself contain '='. With no
            // '=', substring gets -1, throws, and the catch reports no match.
            int pos = matchExpression.indexOf('=');
            String key = matchExpression.substring(0, pos);
            String expected = matchExpression.substring(pos + 1);
            String actualValue = getActualValue(matchingObject, key);

            if (actualValue == null)
                actualValue = defaultMatch;

            // Expected comes first as the pattern argument and the actual value, or the default,
            // second.
            return CezanneStrings.matches(expected, String.valueOf(actualValue));
        }
        catch (Exception e)
        {
            // Malformed expressions and failures inside getActualValue both count as a non-match.
            return false;
        }
    }
}
