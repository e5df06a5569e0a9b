package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A service that can reload the core services.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CoreService {

	/**
	 * Reloads the core services; it takes no arguments and returns nothing.
	 */
	void reload();
}
