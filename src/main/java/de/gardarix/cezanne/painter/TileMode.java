package de.gardarix.cezanne.painter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * How an image painter fills the middle parts: NONE paints them at their own size, centered;
 * the others scale them (TILE repeats, STRETCH and ANY stretch).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum TileMode {
	/**
	 * ANY is listed apart from STRETCH but, as the class comment says, stretches the same way.
	 */
	NONE, ANY, STRETCH, TILE
}
