/*
 * Declares menu style properties keyed under "Menu."; each constant gives a key, a value class and
 * a default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of menus.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenu {
	CezanneProperty<Integer> MenuForegroundStyle = new CezanneProperty<Integer>("Menu.menuForegroundStyle", Integer.class, 4);
	/**
	 * Default is an InsetsUIResource of 2 on every side, so Swing treats it as look-and-feel
	 * supplied.
	 */
	CezanneProperty<Insets> MenuMarginStyle = new CezanneProperty<Insets>("Menu.menuMarginStyle", Insets.class, new InsetsUIResource(2, 2, 2, 2));
	CezanneProperty<Boolean> MenuAcceleratorStyle = new CezanneProperty<Boolean>("Menu.menuAcceleratorStyle", Boolean.class, Boolean.FALSE);
}
