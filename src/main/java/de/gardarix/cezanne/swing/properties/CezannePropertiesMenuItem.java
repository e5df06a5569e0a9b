/*
 * Declares menu item style properties under the "MenuItem." key prefix, each with a value class
 * and default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of menu items.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenuItem {
	CezanneProperty<Integer> LAF_PROPERTY = new CezanneProperty<Integer>("MenuItem.lafProperty", Integer.class, 4);
	/**
	 * Default of 2 pixels on all four sides, wrapped as a UIResource.
	 */
	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("MenuItem.margin", Insets.class, new InsetsUIResource(2, 2, 2, 2));
}
