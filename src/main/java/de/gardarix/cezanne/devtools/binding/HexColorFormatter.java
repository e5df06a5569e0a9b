/*
 * Shows a Color in a text field as hexadecimal digits: the converter turns the color into an int
 * and back, and this class only formats and parses that int.
 */
package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;

/**
 * Formats a {@link Color} as the hexadecimal text of its ARGB value and parses such text back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class HexColorFormatter extends AbstractFormatter {

	private static final long serialVersionUID = 1L;

	protected ValueConverter<Color, Integer> converter;

	public HexColorFormatter(ValueConverter<Color, Integer> converter) {
		this.converter = converter;
	}

	@Override
	public String valueToString(Object value) {
		Integer rgb = converter.convert((Color) value);
		// %08X pads to eight upper-case digits, so 0xFF00FF00 shows as FF00FF00; a null from the
		// converter gives empty text.
		return rgb == null ? "" : String.format("%08X", rgb);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		try {
			// Parsing as long accepts values with the top bit set, such as FFFFFFFF, and the cast
			// keeps the low 32 bits (-1).
			return converter.convertBack((int) Long.parseLong(text.trim(), 16));
		} catch (NumberFormatException e) {
			throw new ParseException(text, 0);
		}
	}
}
