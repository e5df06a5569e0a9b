package de.gardarix.cezanne;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The validation state of a component; the first constant is the neutral state.
 */
@API
@CodeGroup("cezanne-core")
public enum CezanneValidationState {
	/**
	 * Keep NONE first, since the first constant is the neutral state.
	 */
	NONE, INFO, WARNING, ERROR
}
