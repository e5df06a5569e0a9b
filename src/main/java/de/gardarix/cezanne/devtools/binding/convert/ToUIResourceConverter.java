/*
 * Wraps common Swing property values in their UIResource types and unwraps some of them again.
 * Each direction tests the value's type in a fixed order and builds a new object for the first
 * match. Values of other types, and null, are returned as they are.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * Wraps colors, fonts, insets, dimensions, borders and icons in their {@link UIResource} variants; backwards, it
 * copies UIResource colors, fonts, insets and dimensions into plain values. Other values pass unchanged.
 *
 * @param <SOURCE> Type of the values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ToUIResourceConverter<SOURCE> implements ValueConverter<SOURCE, SOURCE> {

	@SuppressWarnings("unchecked")
	@Override
	public SOURCE convert(SOURCE value) {
		Object result = value;
		// Tested first because a ColorUIResource is also a Color, and likewise for the other
		// resource types, so without this test it would be wrapped a second time.
		if (value instanceof UIResource) {
			// already a UIResource
		} else if (value instanceof Color) {
			result = new ColorUIResource((Color) value);
		} else if (value instanceof Font) {
			result = new FontUIResource((Font) value);
		} else if (value instanceof Insets) {
			Insets i = (Insets) value;
			result = new InsetsUIResource(i.top, i.left, i.bottom, i.right);
		} else if (value instanceof Dimension) {
			Dimension d = (Dimension) value;
			result = new DimensionUIResource(d.width, d.height);
		} else if (value instanceof Border) {
			result = new BorderUIResource((Border) value);
		} else if (value instanceof Icon) {
			result = new IconUIResource((Icon) value);
		}
		// The cast is unchecked; each new object extends or implements the type it was matched by.
		return (SOURCE) result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public SOURCE convertBack(SOURCE value) {
		Object result = value;
		// Border and icon resources have no branch below, so they come back still wrapped.
		if (!(value instanceof UIResource)) {
			// already a plain value
		} else if (value instanceof Color) {
			// getRGB with the alpha flag keeps the alpha.
			result = new Color(((Color) value).getRGB(), true);
		} else if (value instanceof Font) {
			// Rebuilt from the attribute map, giving a plain Font.
			result = new Font(((Font) value).getAttributes());
		} else if (value instanceof Insets) {
			Insets i = (Insets) value;
			result = new Insets(i.top, i.left, i.bottom, i.right);
		} else if (value instanceof Dimension) {
			result = new Dimension((Dimension) value);
		}
		return (SOURCE) result;
	}
}
