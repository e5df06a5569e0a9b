/*
 * The seed method starts from the hash of the class name, and each call of hash folds in one more
 * value with factor 31, with null counting as 0.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Helpers for hashCode() implementations.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class HashCodeUtil {

	private HashCodeUtil() {
	}

	public static int seed(Class<?> type) {
		return type.getName().hashCode();
	}

	public static int hash(int seed, Object value) {
		return 31 * seed + (value == null ? 0 : value.hashCode());
	}

}
