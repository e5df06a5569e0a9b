/*
 * Declares the style property keys of arrow buttons, each with a key string, a value type and a
 * fallback value.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

/**
 * Style properties of arrow buttons.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesArrowButton {
	/**
	 * Null fallback, so no fixed size is given unless a style sets one.
	 */
	CezanneProperty<Dimension> FIXED_SIZE = new CezanneProperty<Dimension>("ArrowButton.fixedSize", Dimension.class, null);
	/**
	 * The fallback is 16 by 16 pixels.
	 */
	CezanneProperty<Dimension> MINIMUM_SIZE = new CezanneProperty<Dimension>("ArrowButton.minimumSize", Dimension.class, new Dimension(16, 16));
	/**
	 * Boolean key with a fallback of false.
	 */
	CezanneProperty<Boolean> COLLAPSE_WHEN_DISABLED = new CezanneProperty<Boolean>("ArrowButton.collapseWhenDisabled", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> contentAreaFilledProperty = new CezanneProperty<Boolean>("ArrowButton.contentAreaFilledProperty", Boolean.class, Boolean.TRUE);
}
