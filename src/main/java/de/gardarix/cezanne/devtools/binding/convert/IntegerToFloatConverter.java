/*
 * Maps an Integer linearly to a Float using float arithmetic and rounds on the way back, passing
 * null through.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts Integer to Float as value * scale + offset, and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class IntegerToFloatConverter implements ValueConverter<Integer, Float> {

	protected float offset;

	protected float scale;

	public IntegerToFloatConverter(float offset, float scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(Integer value) {
		return value == null ? null : value * scale + offset;
	}

	@Override
	public Integer convertBack(Float value) {
		// Math.round on a float yields an int, with halves going up: with offset 0 and scale 0.5,
		// 1.25f gives 2.5 and then 3.
		return value == null ? null : Math.round((value - offset) / scale);
	}
}
