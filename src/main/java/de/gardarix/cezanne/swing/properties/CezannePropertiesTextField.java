/*
 * Declares text field style properties keyed under "TextField.": one Boolean and one CezanneColor.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of text fields.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTextField {
	CezanneProperty<Boolean> MOUSE_LISTENER_ENABLED = new CezanneProperty<Boolean>("TextField.mouseListenerEnabled", Boolean.class, Boolean.FALSE);
	/**
	 * Null default; the value type is CezanneColor, not java.awt.Color.
	 */
	CezanneProperty<CezanneColor> PLACEHOLDER_COLOR = new CezanneProperty<CezanneColor>("TextField.placeholderColor", CezanneColor.class, null);
}
