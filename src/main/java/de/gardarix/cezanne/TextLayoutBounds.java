/*
 * Holds the text and icon rectangles of a laid-out label, along with a rotation and the text.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;

/**
 * The result of {@link CezanneGraphicsUtils#layoutTextAndIcon}: the text and icon rectangles.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TextLayoutBounds {

	protected final Rectangle textBounds = new Rectangle();
	protected final Rectangle iconBounds = new Rectangle();
	protected double rotation;
	protected String text;

	public double getRotation() {
		return rotation;
	}

	/**
	 * Returns the live final rectangle, not a copy, so changes to it show here.
	 */
	public Rectangle getTextBounds() {
		return textBounds;
	}
}
