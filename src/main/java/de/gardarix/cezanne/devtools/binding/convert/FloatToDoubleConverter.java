/*
 * Maps a Float linearly to a Double and back, passing null through.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts Float to Double as value * scale + offset, and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FloatToDoubleConverter implements ValueConverter<Float, Double> {

	protected double offset;

	protected double scale;

	public FloatToDoubleConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(Float value) {
		// For example, offset 10 and scale 2 turn 3f into 16.0.
		return value == null ? null : value * scale + offset;
	}

	@Override
	public Float convertBack(Double value) {
		// Undoes convert in double and narrows to float, so 16.0 goes back to 3f; the scale must
		// be nonzero.
		return value == null ? null : (float) ((value - offset) / scale);
	}
}
