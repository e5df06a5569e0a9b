/*
 * Drives value models that Bindings builds over plain ValueHolder instances and
 * DefaultBoundedRangeModel sliders, then asserts the values on both sides after each write. Each
 * test wires a source model, wraps it in one or more converters, and alternates writes at the
 * source and at the wrapper, so both the forward mapping and its inverse are checked. The colour
 * test also checks that releasing the returned Binding stops slider changes from reaching the
 * colour, and that the hex formatter prints and parses alpha-first hex text.
 */
package de.gardarix.cezanne.devtools.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

import org.junit.jupiter.api.Test;

/**
 * The binding framework of the theme designer: value conversions, the colour editor chain and the hex format.
 */
class BindingsTest {

	@Test
	void colorEditorChainOfTheDesigner() throws ParseException {
		// Alpha 128 is half opaque, so the alpha slider below is expected at 128.
		ValueHolder<Color> color = new ValueHolder<Color>(new Color(255, 0, 0, 128));
		List<BoundedRangeModel> sliders = new ArrayList<BoundedRangeModel>();
		List<ValueModel<Float>> components = new ArrayList<ValueModel<Float>>();
		for (int i = 0; i < 4; i++) {
			// Each slider spans 0 to 255 and starts at 0 until the connector pushes the colour
			// into it.
			BoundedRangeModel slider = new DefaultBoundedRangeModel(0, 0, 0, 255);
			sliders.add(slider);
			// The converter computes offset plus value times factor, so slider 0..255 maps to 0..1
			// here; the same formula gives 6.0 from 10 with offset 1 and factor 0.5 in the numeric
			// test.
			components.add(Bindings.convertIntegerToFloat(Bindings.bind(slider), 0f, 1f / 255));
		}
		// Components are passed in alpha, hue, saturation, brightness order, and connecting
		// immediately writes the current colour into all four: red at alpha 128 gives 128, hue 0,
		// saturation 255 and brightness 255.
		Binding connector = Bindings.connectColorToAHSB(color, components.get(0), components.get(1), components.get(2), components.get(3));
		assertEquals(128, sliders.get(0).getValue());
		assertEquals(0, sliders.get(1).getValue());
		assertEquals(255, sliders.get(2).getValue());
		assertEquals(255, sliders.get(3).getValue());

		// Hue 85/255 is one third of the circle, which is pure green; the alpha of 128 is kept.
		sliders.get(1).setValue(85);
		assertEquals(new Color(0, 255, 0, 128), color.getValue());
		// Opaque blue has hue 2/3, that is 170 on the slider, and its alpha 255 reaches the alpha
		// slider.
		color.setValue(new Color(0, 0, 255));
		assertEquals(170, sliders.get(1).getValue());
		assertEquals(255, sliders.get(0).getValue());

		// After release the slider change below no longer reaches the colour, which stays blue.
		connector.release();
		sliders.get(1).setValue(0);
		assertEquals(new Color(0, 0, 255), color.getValue());

		HexColorFormatter hex = Bindings.formatColorToHexString();
		// The format is AARRGGBB: alpha 0x80, red 00, green FF, blue 00.
		assertEquals("8000FF00", hex.valueToString(new Color(0, 255, 0, 128)));
		assertEquals("", hex.valueToString(null));
		// Surrounding spaces are trimmed, and the first byte is read as alpha.
		assertEquals(new Color(0x10, 0x20, 0x30, 0x40), hex.stringToValue(" 40102030 "));
		assertThrows(ParseException.class, () -> hex.stringToValue("red"));
	}

	@Test
	void convertersMapBothWaysAndForwardChanges() {
		ValueHolder<String> text = new ValueHolder<String>("yes");
		// "yes" maps to true and "no" to false; any other text falls back to the default true.
		ValueModel<Boolean> flag = Bindings.convertToBoolean(text, "yes", "no", true);
		List<Object> events = new ArrayList<Object>();
		flag.addPropertyChangeListener(e -> events.add(e.getNewValue()));
		assertTrue(flag.getValue());
		text.setValue("no");
		assertFalse(flag.getValue());
		// Only the change caused by "no" is checked here; later events are not inspected.
		assertEquals(Collections.singletonList(false), events);
		text.setValue("other");
		assertTrue(flag.getValue());
		// Writing false back stores the false text "no" in the source.
		flag.setValue(false);
		assertEquals("no", text.getValue());

		// A null source reads as "-", writing "-" stores null, and any other text passes through
		// unchanged.
		ValueModel<String> nullText = Bindings.convertNull(text, "-");
		text.setValue(null);
		assertEquals("-", nullText.getValue());
		nullText.setValue("-");
		assertNull(text.getValue());
		nullText.setValue("x");
		assertEquals("x", text.getValue());

		ValueModel<File> file = Bindings.convertStringToFile(text);
		// An empty string reads as no file at all.
		text.setValue("");
		assertNull(file.getValue());
		file.setValue(new File("a"));
		assertEquals("a", text.getValue());

		ValueHolder<Boolean> selected = new ValueHolder<Boolean>(true);
		// True maps to the one-element set {"s"}, and writing the empty set stores false.
		ValueModel<java.util.Set<String>> set = Bindings.convertBooleanToSet(selected, "s");
		assertEquals(Collections.singleton("s"), set.getValue());
		set.setValue(Collections.<String>emptySet());
		assertFalse(selected.getValue());
	}

	@Test
	void numericAndResourceConversions() {
		ValueHolder<Integer> integer = new ValueHolder<Integer>(10);
		ValueModel<Double> d = Bindings.convertIntegerToDouble(integer, 1, 0.5);
		assertEquals(6.0, d.getValue());
		// The inverse is (2.2 - 1) / 0.5 = 2.4, which the integer source stores as 2.
		d.setValue(2.2);
		assertEquals(2, integer.getValue());

		ValueHolder<Double> dbl = new ValueHolder<Double>(2.0);
		// Read value is -1 + 2.0 × 2 = 3; writing 5 stores (5 + 1) / 2 = 3 in the source.
		ValueModel<Float> f = Bindings.convertDoubleToFloat(dbl, -1, 2);
		assertEquals(3f, f.getValue());
		f.setValue(5f);
		assertEquals(3.0, dbl.getValue());
		// This converter wraps the float model, which now reads 5, so 0 + 5 × 10 gives 50.
		ValueModel<Double> back = Bindings.convertFloatToDouble(f, 0, 10);
		assertEquals(50.0, back.getValue());

		ValueHolder<Color> defaults = new ValueHolder<Color>(new ColorUIResource(Color.RED));
		// Reads drop the UIResource marker while keeping the RGB; writes go back to the source as
		// a UIResource with the written RGB, as the assertions below show.
		ValueModel<Color> plain = Bindings.convertToNonUIResource(defaults);
		assertFalse(plain.getValue() instanceof UIResource);
		assertEquals(Color.RED, plain.getValue());
		plain.setValue(Color.BLUE);
		assertTrue(defaults.getValue() instanceof UIResource);
		assertEquals(Color.BLUE.getRGB(), defaults.getValue().getRGB());

		DefaultBoundedRangeModel range = new DefaultBoundedRangeModel(0, 0, 0, 10);
		// Binds the bean's "value" property; writing null throws IllegalArgumentException, while
		// an Integer reaches the bean's setter.
		BeanPropertyModel<DefaultBoundedRangeModel, Integer> value = new BeanPropertyModel<>(range, "value", false);
		assertThrows(IllegalArgumentException.class, () -> value.setValue(null));
		value.setValue(5);
		assertEquals(5, range.getValue());
	}
}
