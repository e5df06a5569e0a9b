/*
 * Declares the popup menu style property keyed "PopupMenu.popupInsets".
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of popup menus.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesPopupMenu {
	/**
	 * Defaults to zero insets on every side, as an InsetsUIResource.
	 */
	CezanneProperty<Insets> POPUP_INSETS = new CezanneProperty<Insets>("PopupMenu.popupInsets", Insets.class, new InsetsUIResource(0, 0, 0, 0));
}
