package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A {@link SafeField} addressed by owner class and field name.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ReflectedField<T> extends SafeField<T> {

	public ReflectedField(Class<?> owner, String fieldName) {
		super(owner, fieldName);
	}

}
