package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * Filters the colours of a theme at runtime.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeFilter {

	/**
	 * The filtered, overridable form of a theme colour, or null to leave it unfiltered.
	 */
	OverridableColor createFilteredColor(Color color, CezanneId id, ColorUsage usage);

	/**
	 * A filter parameter changed; filtered colours must be computed again.
	 */
	void nextRevision();
}
