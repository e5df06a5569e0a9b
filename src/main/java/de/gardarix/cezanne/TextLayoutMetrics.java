package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.FontMetrics;

/**
 * Scratch object of {@link CezanneGraphicsUtils#layoutTextAndIcon}: the metrics of the laid-out font.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TextLayoutMetrics {

	/**
	 * Null until a value is stored.
	 */
	protected FontMetrics fontMetrics;
}
