package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A {@link SafeField} for instance or static values (null target = static field).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ValueAccessor<T> extends SafeField<T> {

	public ValueAccessor(Class<?> owner, String fieldName) {
		super(owner, fieldName);
	}

	public ValueAccessor(SafeType owner, String fieldName) {
		super(owner, fieldName);
	}

}
