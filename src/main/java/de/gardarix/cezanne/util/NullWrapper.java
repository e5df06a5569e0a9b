package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Replaces null by a sentinel so that "was null" can be stored where null means "absent".
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class NullWrapper {

	/**
	 * A private instance, so no value from callers can equal the sentinel.
	 */
	private static final Object NULL = new Object();

	private NullWrapper() {
	}

	public static Object wrap(Object value) {
		return value == null ? NULL : value;
	}

	public static Object unwrap(Object value) {
		return value == NULL ? null : value;
	}

}
