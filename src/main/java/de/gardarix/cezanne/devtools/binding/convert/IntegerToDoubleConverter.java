/*
 * Maps an Integer linearly to a Double and rounds on the way back, passing null through.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts Integer to Double as value * scale + offset, and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class IntegerToDoubleConverter implements ValueConverter<Integer, Double> {

	protected double offset;

	protected double scale;

	public IntegerToDoubleConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(Integer value) {
		return value == null ? null : value * scale + offset;
	}

	@Override
	public Integer convertBack(Double value) {
		// Rounds to the nearest integer, with halves going up. With offset 0 and scale 0.5, the
		// value 1.6 gives 3.2 and then 3. The long from Math.round is cast to int.
		return value == null ? null : (int) Math.round((value - offset) / scale);
	}
}
