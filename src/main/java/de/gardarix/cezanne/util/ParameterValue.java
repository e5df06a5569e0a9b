package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The loaded value of a parameter, which an override may replace.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ParameterValue<T> {

	protected final ParameterInfo<T> key;

	protected T value;

	protected T override;

	public ParameterValue(ParameterInfo<T> key) {
		this(key, null);
	}

	public ParameterValue(ParameterInfo<T> key, T value) {
		this.key = key;
		this.value = value;
	}

	/** @return the override if set, else the loaded value */
	public T getValue() {
		// A null override cannot be stored, so an override can never force the value to null.
		return override != null ? override : value;
	}

	public void setValue(T value) {
		// Still updates under an override; the loaded value shows again once the override is
		// cleared.
		this.value = value;
	}

	/** @param override the new override; null clears it */
	public void setOverride(T override) {
		this.override = override;
	}

	public boolean isOverridden() {
		return override != null;
	}

}
