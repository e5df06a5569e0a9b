package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A condition of a theme; the sub-interfaces say what it can be evaluated against.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneCondition extends CezanneThemeServiceObject<CezanneCondition>, Cloneable {
}
