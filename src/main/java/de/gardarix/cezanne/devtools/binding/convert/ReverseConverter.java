package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Applies another converter in the opposite direction.
 *
 * @param <SOURCE> Type of the source values, the target values of the wrapped converter.
 * @param <TARGET> Type of the converted values, the source values of the wrapped converter.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ReverseConverter<SOURCE, TARGET> implements ValueConverter<SOURCE, TARGET> {

	protected ValueConverter<TARGET, SOURCE> converter;

	public ReverseConverter(ValueConverter<TARGET, SOURCE> converter) {
		this.converter = converter;
	}

	@Override
	public TARGET convert(SOURCE value) {
		// Null handling and rounding are those of the wrapped converter, with its directions
		// swapped.
		return converter.convertBack(value);
	}

	@Override
	public SOURCE convertBack(TARGET value) {
		return converter.convert(value);
	}
}
