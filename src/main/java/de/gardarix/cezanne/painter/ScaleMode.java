package de.gardarix.cezanne.painter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.RenderingHints;

/**
 * How an image painter interpolates scaled image parts.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum ScaleMode {
	/**
	 * Each constant carries its value for RenderingHints.KEY_INTERPOLATION.
	 */
	NEAREST(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR),
	BILINEAR(RenderingHints.VALUE_INTERPOLATION_BILINEAR),
	BICUBIC(RenderingHints.VALUE_INTERPOLATION_BICUBIC);

	final Object interpolation;

	ScaleMode(Object interpolation) {
		this.interpolation = interpolation;
	}

	/** The mode of the upper-case name; throws on unknown names. */
	public static ScaleMode parse(String upperCaseName) {
		// valueOf is case-sensitive: it throws IllegalArgumentException for unknown names and
		// NullPointerException for null.
		return valueOf(upperCaseName);
	}
}
