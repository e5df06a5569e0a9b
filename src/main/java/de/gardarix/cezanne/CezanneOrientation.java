/*
 * The two reading orientations of a region, derived from an AWT component orientation.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.ComponentOrientation;

/**
 * The orientation qualifier of a region.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum CezanneOrientation {
	LEFT_TO_RIGHT, RIGHT_TO_LEFT;

	public static CezanneOrientation fromComponentOrientation(ComponentOrientation o) {
		// An orientation that is not left-to-right maps to RIGHT_TO_LEFT.
		return o.isLeftToRight() ? LEFT_TO_RIGHT : RIGHT_TO_LEFT;
	}
}
