package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Config-dependent storage of component state, active while the look and feel is initialized.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StateStore {

	protected CezanneConfig config;

	public void install(CezanneConfig config) {
		this.config = config;
	}

	/**
	 * Dropping the config keeps it from being held after the look and feel is uninitialized.
	 */
	public void uninstall() {
		config = null;
	}
}
