/*
 * Keeps a color in step with four float models for alpha, hue, saturation and brightness. A change
 * of the color splits it into the four parts, and a change of any part rebuilds the color from all
 * four. The shared updating flag makes each direction ignore the events caused by its own writes.
 * The constructor copies the color into the parts before it registers the listeners.
 */
package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a color model in step with four models for its alpha, hue, saturation and brightness, each in the range 0..1.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ColorAhsbConnector implements Binding {

	protected ValueModel<Color> color;

	protected ValueModel<Float> alpha;

	protected ValueModel<Float> hue;

	protected ValueModel<Float> saturation;

	protected ValueModel<Float> brightness;

	protected PropertyChangeListener colorListener = evt -> colorChanged();

	protected PropertyChangeListener componentListener = evt -> componentChanged();

	/** Set while one side is written, so its echo is ignored. */
	protected boolean updating;

	public ColorAhsbConnector(ValueModel<Color> color, ValueModel<Float> alpha, ValueModel<Float> hue,
			ValueModel<Float> saturation, ValueModel<Float> brightness) {
		this.color = color;
		this.alpha = alpha;
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		colorChanged();
		color.addPropertyChangeListener(colorListener);
		for (ValueModel<Float> component : components()) {
			component.addPropertyChangeListener(componentListener);
		}
	}

	protected List<ValueModel<Float>> components() {
		return Arrays.asList(alpha, hue, saturation, brightness);
	}

	protected void colorChanged() {
		Color c = color.getValue();
		// A null color leaves the parts as they are.
		if (updating || c == null) {
			return;
		}
		updating = true;
		try {
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			// Alpha is scaled from 0..255 to 0..1; for example, 128 gives about 0.502.
			alpha.setValue(c.getAlpha() / 255f);
			hue.setValue(hsb[0]);
			saturation.setValue(hsb[1]);
			brightness.setValue(hsb[2]);
		} finally {
			updating = false;
		}
	}

	protected void componentChanged() {
		Float a = alpha.getValue();
		Float h = hue.getValue();
		Float s = saturation.getValue();
		Float b = brightness.getValue();
		// Nothing is written until all four parts have values.
		if (updating || a == null || h == null || s == null || b == null) {
			return;
		}
		updating = true;
		try {
			// HSBtoRGB sets the top byte to full alpha, so only the low 24 color bits are kept.
			int rgb = Color.HSBtoRGB(h, s, b);
			// Alpha goes back to 0..255 and into the top byte; for example, 0.5 * 255 = 127.5
			// rounds to 128 (0x80).
			color.setValue(new Color((Math.round(a * 255) << 24) | (rgb & 0xffffff), true));
		} finally {
			updating = false;
		}
	}

	@Override
	public void release() {
		color.removePropertyChangeListener(colorListener);
		for (ValueModel<Float> component : components()) {
			component.removePropertyChangeListener(componentListener);
		}
	}
}
