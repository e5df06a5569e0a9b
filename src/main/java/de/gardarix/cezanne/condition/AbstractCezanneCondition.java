/*
 * Base class for conditions. It supplies fixed service answers: always supported, priority 2000,
 * no parent accepted, and the id and parameters ignored. Protected helpers let a composite
 * condition dispatch to a child by the interface the child implements. Theme evaluation and
 * matching need CezanneConditionParsing, context matching needs CezanneConditionContext, and URL
 * and id/usage matching need CezanneConditionCIF. A null child is ignored or does not match, and a
 * child lacking the interface throws IllegalArgumentException. Equality needs the exact same class
 * plus isEqualTo, and the hash is a class seed folded through computeHash, so subclasses with
 * state override both pairs.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.net.URL;

@API
@CodeGroup("cezanne-core")
public abstract class AbstractCezanneCondition implements CezanneCondition
{
    /**
     * Message prefixes picked by index in setParameters and in the dispatch helpers; each is
     * joined to a class name or to the offending condition.
     */
    private static final String[] messages = {
            decode("", 35, 119, 103, 82, 28),
            decode("", 35, 119, 103, 82, 28),
            decode("", 35, 119, 103, 82, 28),
            decode("", 35, 119, 103, 82, 28),
            decode("", 35, 119, 103, 82, 28),
            decode("", 35, 119, 103, 82, 28)
    };

    // XOR-decodes an obfuscated string literal with a rotating key
    private static String decode(String encoded, int... keys)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        return new String(chars).intern();
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public int getPriority()
    {
        return 2000;
    }

    @ReflectionTarget
    @Override
    public CezanneCondition getService()
    {
        return CezanneJavaUtil.copy(this);
    }

    @Override
    public void setCezanneId(CezanneId cezanneId)
    {
    }

    @ReflectionTarget
    @Override
    public void setParent(CezanneCondition parent)
    {
        // Only a non-null parent is refused, so clearing the parent with null always succeeds.
        if (parent != null)
            throw new UnsupportedOperationException(getClass().getSimpleName() + messages[1]);
    }

    @Override
    public void setParameters(PropertyMap2 parameterMap)
    {
    }

    protected void evaluateCondition(CezanneCondition condition, CezanneTheme theme)
    {
        // A null child is skipped silently; the matching helpers below instead treat a null child
        // as no match.
        if (condition == null)
            return;

        if (condition instanceof CezanneConditionParsing)
            ((CezanneConditionParsing) condition).evaluateTheme(theme);
        else
            throw new IllegalArgumentException(messages[3] + condition);
    }

    protected boolean matchesTheme(CezanneCondition condition)
    {
        // Returning false here means a null entry fails an all-must-match composite such as
        // ConditionAnd.
        if (condition == null)
            return false;

        if (condition instanceof CezanneConditionParsing)
            return ((CezanneConditionParsing) condition).isMatchingTheme();

        throw new IllegalArgumentException(messages[4] + condition);
    }

    protected boolean matchesContext(CezanneCondition condition, CezanneContext<?> cezanneContext)
    {
        if (condition == null)
            return false;

        if (condition instanceof CezanneConditionContext)
            return ((CezanneConditionContext) condition).isMatchingContext(cezanneContext);

        // Each helper throws rather than guessing, so a child of the wrong kind surfaces at the
        // first check that needs it.
        throw new IllegalArgumentException(messages[0] + condition);
    }

    protected boolean matchesUrl(CezanneCondition condition, CezanneContext<?> cezanneContext, URL url)
    {
        if (condition == null)
            return false;

        if (condition instanceof CezanneConditionCIF)
            return ((CezanneConditionCIF) condition).matchesUrl(cezanneContext, url);

        throw new IllegalArgumentException(messages[2] + condition);
    }

    protected boolean matchesIdUsage(CezanneCondition condition, CezanneContext<?> context, CezanneId id, ColorUsage usage)
    {
        if (condition == null)
            return false;

        if (condition instanceof CezanneConditionCIF)
            return ((CezanneConditionCIF) condition).matchesIdUsage(context, id, usage);

        throw new IllegalArgumentException(messages[5] + condition);
    }

    @Override
    public AbstractCezanneCondition clone()
    {
        try
        {
            // Object.clone copies fields shallowly, so referenced objects such as child lists are
            // shared with the copy; CloneNotSupportedException is rethrown unchecked.
            return (AbstractCezanneCondition) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new CloneRuntimeException(this, e);
        }
    }

    @Override
    public int hashCode()
    {
        // Subclasses add their fields through computeHash on top of a seed derived from the
        // runtime class.
        return computeHash(HashCodeUtil.seed(getClass()));
    }

    protected int computeHash(int initialHash)
    {
        return initialHash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (obj == null)
            return false;

        // Comparing exact classes means a subclass instance never equals a parent instance, and it
        // lets isEqualTo cast obj to its own type.
        if (getClass() != obj.getClass())
            return false;

        return isEqualTo(obj);
    }

    protected boolean isEqualTo(Object obj)
    {
        // The base has no state, so any two instances of the same class are equal until a subclass
        // overrides this.
        return true;
    }
}
