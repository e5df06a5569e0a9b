/*
 * Holds the key objects for the client properties Cezanne sets on components. Each key is made
 * once when the class loads, so all code compares against these same instances.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Client property keys used by Cezanne on components.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneClientPropertyKeys {

	public static final Object ATTACHED_UI = key("Cezanne.attachedUI");

	public static final Object INSTALLED_UI = key("Cezanne.installedUI");

	public static final Object COMPONENT_ACTION_BUTTONS = key("Cezanne.actionButtons");

	public static final Object TEXT_FIELD_HINT = key("Cezanne.placeholderText");

	public static final Object UNDERLINE = key("Cezanne.underline");

	private CezanneClientPropertyKeys() {
	}

	/**
	 * Delegates to the JVM internals helper, which decides the concrete key object.
	 */
	private static Object key(String name) {
		return CezanneJVMInternals.get().createClientPropertiesKeyUIResource(name);
	}

}
