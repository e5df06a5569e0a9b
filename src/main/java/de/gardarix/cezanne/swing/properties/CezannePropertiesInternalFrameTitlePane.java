/*
 * Declares the internal frame title pane style properties as interface constants. Each is built
 * from a key under the "InternalFrameTitlePane." prefix, its value class and a default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

/**
 * Style properties of internal frame title panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesInternalFrameTitlePane {
	CezanneProperty<Boolean> SHOW_SYSTEM_MENU_BUTTON = new CezanneProperty<Boolean>("InternalFrameTitlePane.showSystemMenuButton", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> SHOW_DISABLED_BUTTONS = new CezanneProperty<Boolean>("InternalFrameTitlePane.showDisabledButtons", Boolean.class, Boolean.FALSE);
	/**
	 * Passes null as its default, unlike the three Boolean properties around it.
	 */
	CezanneProperty<Dimension> PADDING_MINIMUM_SIZE = new CezanneProperty<Dimension>("InternalFrameTitlePane.paddingMinimumSize", Dimension.class, null);
	CezanneProperty<Boolean> SHOW_MENU_BAR = new CezanneProperty<Boolean>("InternalFrameTitlePane.showMenuBar", Boolean.class, Boolean.FALSE);
}
