/*
 * Converts a color to its packed ARGB int and back, passing null through in both directions.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * Converts a {@link Color} to its ARGB value and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ColorToRgbConverter implements ValueConverter<Color, Integer> {

	@Override
	public Integer convert(Color value) {
		return value == null ? null : value.getRGB();
	}

	@Override
	public Color convertBack(Integer value) {
		// The true flag reads alpha from the top byte, so 0x80FF0000 gives red at alpha 128.
		return value == null ? null : new Color(value, true);
	}
}
