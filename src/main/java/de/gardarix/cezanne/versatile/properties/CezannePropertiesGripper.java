package de.gardarix.cezanne.versatile.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of grippers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesGripper {
}
