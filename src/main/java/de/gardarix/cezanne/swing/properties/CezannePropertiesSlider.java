/*
 * Declares slider style properties under the "Slider." key prefix.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of sliders.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesSlider {
	/**
	 * Defaults to 2 on each side, wrapped as an InsetsUIResource so it counts as a UI resource.
	 */
	CezanneProperty<Insets> FOCUS_INSETS = new CezanneProperty<Insets>("Slider.focusInsets", Insets.class, new InsetsUIResource(2, 2, 2, 2));
	CezanneProperty<Boolean> STYLE_ENABLED = new CezanneProperty<Boolean>("Slider.styleEnabled", Boolean.class, Boolean.TRUE);
}
