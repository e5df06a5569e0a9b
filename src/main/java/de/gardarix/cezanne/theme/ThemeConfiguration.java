package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneStateFormat;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * The settings of the look and feel that a theme is read with.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ThemeConfiguration {

	/**
	 * Stored as given, not copied; changes the caller makes to the list afterwards are seen here.
	 */
	protected final List<CezanneExtension> extensions;
	protected final CezanneStateFormat stateFormat;

	public ThemeConfiguration(List<CezanneExtension> extensions, CezanneStateFormat stateFormat) {
		this.extensions = extensions;
		this.stateFormat = stateFormat;
	}
}
