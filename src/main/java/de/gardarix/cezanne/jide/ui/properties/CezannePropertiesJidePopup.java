package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of JIDE popups: those of popup menus.
 */
@PrivateAPI
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJidePopup extends CezannePropertiesPopupMenu {
}
