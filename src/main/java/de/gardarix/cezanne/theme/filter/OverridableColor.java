/*
 * Theme colour that holds the ARGB value of a given colour, with alpha kept, and can be switched
 * to another ARGB value and back at runtime; equality and hash follow the current value.
 */
package de.gardarix.cezanne.theme.filter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * A filtered theme colour whose value can be overridden at runtime.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class OverridableColor extends Color {

	private static final long serialVersionUID = 1L;

	protected volatile boolean overridden;
	protected volatile int overrideRGB;

	public OverridableColor(Color color) {
		super(color.getRGB(), true);
	}

	public boolean isOverridden() {
		return overridden;
	}

	/**
	 * The value is written before the volatile flag, so any thread that sees the flag also sees
	 * this value.
	 */
	public void setOverrideRGB(int rgb) {
		overrideRGB = rgb;
		overridden = true;
	}

	public void resetOverride() {
		overridden = false;
	}

	@Override
	public int getRGB() {
		return overridden ? overrideRGB : super.getRGB();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Color && ((Color) obj).getRGB() == getRGB();
	}

	@Override
	public int hashCode() {
		return getRGB();
	}
}
