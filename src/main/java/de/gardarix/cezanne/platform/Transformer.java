package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Point;

/**
 * Converts native (device) window coordinates to the Java coordinates of a window.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface Transformer {

	/** Converts p in place. */
	void transform(Point p);

}
