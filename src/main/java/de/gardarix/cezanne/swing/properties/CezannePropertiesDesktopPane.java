/*
 * Declares the one style property of desktop panes, a Boolean that falls back to false.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of desktop panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesDesktopPane {
	CezanneProperty<Boolean> iconLayerProperty = new CezanneProperty<Boolean>("DesktopPane.iconLayerProperty", Boolean.class, Boolean.FALSE);
}
