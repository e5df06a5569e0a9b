package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.net.URL;

/**
 * Finds resources relative to the class path of a theme.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface ClassPathLookup {

	/** @return the resource, null if absent */
	URL getResource(String path);

}
