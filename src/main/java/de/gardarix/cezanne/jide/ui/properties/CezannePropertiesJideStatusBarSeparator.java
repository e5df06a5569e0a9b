package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of the separators of a JIDE status bar.
 */
@PrivateAPI
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideStatusBarSeparator {
}
