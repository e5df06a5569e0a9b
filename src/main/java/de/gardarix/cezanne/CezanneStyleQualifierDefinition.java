package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Constants of the style qualifiers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneStyleQualifierDefinition {

	/** The wildcard value; an interned constant, compared with {@code ==}. */
	public static final String VALUE_WILDCARD = "*";

	/**
	 * Holds constants only, and the private constructor keeps the class from being instantiated.
	 */
	private CezanneStyleQualifierDefinition() {
	}
}
