package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The format of the state names used in themes; extensions may replace or extend it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStateFormat {
}
