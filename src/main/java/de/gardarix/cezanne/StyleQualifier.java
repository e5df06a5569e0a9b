package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The qualifier values of a style query or binding target. Qualifier 0 is the region name.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface StyleQualifier {

	/**
	 * Implementations may return null; ContextStyleQuery does so for every index but 0.
	 */
	String getValue(int qualifier, int index);
}
