/*
 * Declares the style property keys of buttons, each bound to a key string, a value type and a
 * fallback value.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of buttons.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesButton {
	/**
	 * The fallback is an InsetsUIResource of 2 at top and bottom and 14 at left and right, so
	 * Swing treats it as a look and feel value that a later UI install may replace.
	 */
	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("Button.margin", Insets.class, new InsetsUIResource(2, 14, 2, 14));
	CezanneProperty<Dimension> PREFERRED_SIZE = new CezanneProperty<Dimension>("Button.preferredSize", Dimension.class, null);
	CezanneProperty<Integer> SCALED_PROPERTY = new CezanneProperty<Integer>("Button.scaledProperty", Integer.class, 4);
	/**
	 * The fallback -1 matches no SwingConstants value; the three properties after this one use the
	 * same fallback.
	 */
	CezanneProperty<Integer> HORIZONTAL_ALIGNMENT = new CezanneProperty<Integer>("Button.horizontalAlignment", Integer.class, -1);
	CezanneProperty<Integer> VERTICAL_ALIGNMENT = new CezanneProperty<Integer>("Button.verticalAlignment", Integer.class, -1);
	CezanneProperty<Integer> HORIZONTAL_TEXT_POSITION = new CezanneProperty<Integer>("Button.horizontalTextPosition", Integer.class, -1);
	CezanneProperty<Integer> VERTICAL_TEXT_POSITION = new CezanneProperty<Integer>("Button.verticalTextPosition", Integer.class, -1);
	CezanneProperty<Boolean> UNSCALED_PROPERTY = new CezanneProperty<Boolean>("Button.unscaledProperty", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> ADDITIONAL_PROPERTY = new CezanneProperty<Boolean>("Button.additionalProperty", Boolean.class, Boolean.TRUE);
	/**
	 * Integer key that falls back to 0.
	 */
	CezanneProperty<Integer> ICON_INDEX = new CezanneProperty<Integer>("Button.iconIndex", Integer.class, 0);
	/**
	 * Null fallback, so there is no default icon unless a style sets one.
	 */
	CezanneProperty<Icon> DEFAULT_ICON = new CezanneProperty<Icon>("Button.defaultIcon", Icon.class, null);
}
