package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A condition on the context a painter or image is used in.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneConditionContext extends CezanneCondition {

	/**
	 * True when this condition holds for the given painter or image context.
	 */
	boolean isMatchingContext(CezanneContext<?> context);
}
