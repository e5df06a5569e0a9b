package de.gardarix.cezanne.versatile;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Holder of the versatile regions that the look and feel adds to its region store; the constants
 * are those of {@link VersatileDefaults2}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class VersatileRegions implements VersatileDefaults2 {

	/**
	 * Never instantiated: the class exists only to carry the inherited constants for the region
	 * lookup.
	 */
	private VersatileRegions() {
	}
}
