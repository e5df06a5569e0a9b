/*
 * Maps a value to true when it equals trueValue, to false when it equals falseValue, and to a
 * fixed result otherwise. Backwards, true gives trueValue and anything else gives falseValue.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts a value to true or false by comparing it with two given values.
 *
 * @param <SOURCE> Type of the values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ToBooleanConverter<SOURCE> implements ValueConverter<SOURCE, Boolean> {

	protected SOURCE trueValue;

	protected SOURCE falseValue;

	protected boolean resultForOtherValues;

	public ToBooleanConverter(SOURCE trueValue, SOURCE falseValue, boolean resultForOtherValues) {
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		this.resultForOtherValues = resultForOtherValues;
	}

	@Override
	public Boolean convert(SOURCE value) {
		// Null-safe equality; trueValue is tested first, so a value equal to both gives true.
		if (value == null ? trueValue == null : value.equals(trueValue)) {
			return true;
		}
		if (value == null ? falseValue == null : value.equals(falseValue)) {
			return false;
		}
		return resultForOtherValues;
	}

	@Override
	public SOURCE convertBack(Boolean value) {
		// False and null both give falseValue; for example, with "on"/"off" a null gives "off".
		return Boolean.TRUE.equals(value) ? trueValue : falseValue;
	}
}
