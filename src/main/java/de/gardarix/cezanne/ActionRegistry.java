package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The shared actions of a look and feel, registered while it is in use.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ActionRegistry {

	/** Registers the shared actions; this build has none. */
	public void install() {
	}

	/**
	 * This is the counterpart of install; with nothing registered there is nothing to remove.
	 */
	public void uninstall() {
	}
}
