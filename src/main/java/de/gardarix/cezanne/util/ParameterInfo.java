/*
 * Describes a parameter by name, declared type, default value and required flag, all fixed at
 * construction. Its toString shows only the name and type.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Describes a named, typed parameter of a theme object, with default value and required flag.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ParameterInfo<T> {

	protected final String name;

	protected final Class<T> type;

	protected final T defaultValue;

	protected final boolean required;

	public ParameterInfo(String name, Class<T> type, T defaultValue, boolean required) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public Class<T> getType() {
		return type;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	public boolean isRequired() {
		return required;
	}

	@Override
	public String toString() {
		// Prints text such as ParameterInfo[name=x, type=class java.lang.String], using the
		// runtime simple class name, so a ListPropertyKey prints under that name.
		return new DescriptionBuilder(this).add("name", name).add("type", type).toString();
	}

}
