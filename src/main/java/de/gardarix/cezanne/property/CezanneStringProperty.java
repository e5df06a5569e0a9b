package de.gardarix.cezanne.property;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A property with a String value, such as a configuration switch or a hot key.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStringProperty extends CezanneProperty<String> {

	public CezanneStringProperty(String name, String defaultValue) {
		// String.class makes lookup ignore defaults entries under the name that are not Strings.
		super(name, String.class, defaultValue);
	}

}
