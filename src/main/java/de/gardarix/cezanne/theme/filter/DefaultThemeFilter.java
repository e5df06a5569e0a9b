package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * The identity filter: theme colours keep their values and can be overridden at runtime.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DefaultThemeFilter implements CezanneThemeFilter {

	@Override
	public OverridableColor createFilteredColor(Color color, CezanneId id, ColorUsage usage) {
		// A null colour stays null, so an unset theme colour stays unset; every other colour gets
		// its own wrapper, so an override affects only that colour.
		return color == null ? null : new OverridableColor(color);
	}

	@Override
	public void nextRevision() {
		// the identity has no parameters, so there is nothing to compute again
	}
}
