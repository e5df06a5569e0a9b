package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A link that observes other objects; {@link #release()} detaches it from them.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface Binding {

	/**
	 * Once released, the observed objects no longer notify or update this link.
	 */
	void release();
}
