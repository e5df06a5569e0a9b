package de.gardarix.bizlaf;

import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Theme locator of the BizLaf look and feel: the theme and its images are class path resources.
 * Building one loads nothing.
 */
@PrivateAPI
public class BizLafThemeLocator extends CezanneThemeLocator {
	private static final long serialVersionUID = 1L;

	// The theme and image paths are hidden strings in this copy, as in AgilentLafThemeLocator.
	private static final String[] locatorNames = new String[] {"", ""};

	@PrivateAPI
	public BizLafThemeLocator() {
		// Both locators look up class path resources at factor 1f. They only hold their names
		// until the theme is loaded.
		super(new ResourceLocator.ClassLoaderResourceLocator(1f, locatorNames[0]),
				new ResourceLocator.ClassLoaderResourceLocator(1f, locatorNames[1]));
	}

}
