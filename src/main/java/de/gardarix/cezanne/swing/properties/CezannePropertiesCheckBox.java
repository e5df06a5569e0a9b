package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of check boxes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesCheckBox {
}
