/*
 * Maps a Double linearly to a Float and back, passing null through.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts Double to Float as value * scale + offset, and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DoubleToFloatConverter implements ValueConverter<Double, Float> {

	protected double offset;

	protected double scale;

	public DoubleToFloatConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(Double value) {
		// Computed in double and then narrowed; for example, offset 0 and scale 100 turn 0.25 into
		// 25.0f.
		return value == null ? null : (float) (value * scale + offset);
	}

	@Override
	public Double convertBack(Float value) {
		// Inverse of convert, computed in double, so 25.0f goes back to 0.25; it needs a nonzero
		// scale.
		return value == null ? null : (value - offset) / scale;
	}
}
