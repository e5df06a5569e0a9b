package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A UI delegate with a rollover flag.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface StyleAware {

	/**
	 * Set by the shared rollover listener when the mouse enters or exits.
	 */
	void setRollover(boolean rollover);
}
