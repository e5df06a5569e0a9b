package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The paint layers of a style, painted as background, content, foreground, border.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum PaintLayer {
	/**
	 * Declaration order is the ordinal order used by values() and compareTo.
	 */
	BACKGROUND, FOREGROUND, BORDER
}
