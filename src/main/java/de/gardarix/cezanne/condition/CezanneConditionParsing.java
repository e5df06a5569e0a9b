package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A condition evaluated once, when the theme is loaded.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneConditionParsing extends CezanneCondition {

	void evaluateTheme(CezanneTheme theme);

	/**
	 * Reports the result of evaluateTheme, which must be called first.
	 */
	boolean isMatchingTheme();
}
