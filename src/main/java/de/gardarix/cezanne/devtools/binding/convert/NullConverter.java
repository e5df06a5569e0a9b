package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Shows null as a given value, and writes that value back as null.
 *
 * @param <SOURCE> Type of the values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class NullConverter<SOURCE> implements ValueConverter<SOURCE, SOURCE> {

	protected SOURCE nullValue;

	public NullConverter(SOURCE nullValue) {
		this.nullValue = nullValue;
	}

	@Override
	public SOURCE convert(SOURCE value) {
		// Null is shown as nullValue.
		return value == null ? nullValue : value;
	}

	@Override
	public SOURCE convertBack(SOURCE value) {
		// A real value equal to nullValue is also written back as null; with a null nullValue
		// every value passes unchanged.
		return nullValue != null && nullValue.equals(value) ? null : value;
	}
}
