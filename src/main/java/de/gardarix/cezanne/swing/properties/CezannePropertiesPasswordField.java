package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of password fields.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesPasswordField {
}
