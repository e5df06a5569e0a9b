package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Supplies the shape of a window.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface WindowShapeProvider {

	/** The window shape for the given bounds, or null. */
	Shape createShape(CezanneContext<?> context, Rectangle bounds);
}
