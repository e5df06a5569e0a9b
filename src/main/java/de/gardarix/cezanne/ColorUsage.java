package de.gardarix.cezanne;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

/**
 * What a color is used for.
 */
@API
@CodeGroup("cezanne-core")
public enum ColorUsage {
	FOREGROUND, BACKGROUND;

	/** Case-insensitive lookup of a theme value. */
	public static ColorUsage parse(String text) {
		// Surrounding blanks are ignored. Locale.ROOT keeps the case mapping the same in every
		// locale. Unknown names throw.
		return valueOf(text.trim().toUpperCase(Locale.ROOT));
	}
}
