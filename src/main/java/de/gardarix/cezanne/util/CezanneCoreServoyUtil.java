package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Helpers for Servoy components.
 */
@PrivateAPI
@CodeGroup("cezanne-servoy")
public final class CezanneCoreServoyUtil {

	/** The Servoy class declaring the client property keys; its name is not part of this copy, so it stays unresolved. */
	private static final SafeType propertySupport = new SafeType("", true);

	private CezanneCoreServoyUtil() {
	}

	/**
	 * Returns the same instance on every call.
	 */
	public static SafeType getPropertySupport() {
		return propertySupport;
	}

}
