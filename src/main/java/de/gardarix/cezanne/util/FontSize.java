/*
 * Parses a font size that is absolute, a signed difference or a percentage of a base size. The
 * resolve method turns it into points against a base, and toString writes it back in the syntax
 * parse accepts.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A font size: absolute points ("12"), a difference ("+2", "-1") or a percentage ("120%") of a base size.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class FontSize {

	private static final int ABSOLUTE = 0, DELTA = 1, PERCENT = 2;

	private final int kind;

	private final double value;

	private FontSize(int kind, double value) {
		this.kind = kind;
		this.value = value;
	}

	public static FontSize valueOf(int points) {
		return new FontSize(ABSOLUTE, points);
	}

	public static FontSize valueOf(double points) {
		return new FontSize(ABSOLUTE, points);
	}

	public static FontSize parse(String spec) {
		String s = spec.trim();
		try {
			if (s.endsWith("%"))
				return new FontSize(PERCENT, Double.parseDouble(s.substring(0, s.length() - 1).trim()));
			// A leading sign marks a difference, so "-1" becomes DELTA -1 while "1" is absolute 1.
			// Parse failures become an IllegalArgumentException that carries the original spec.
			return new FontSize(s.startsWith("+") || s.startsWith("-") ? DELTA : ABSOLUTE, Double.parseDouble(s));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(spec, e);
		}
	}

	public boolean isAbsolute() {
		return kind == ABSOLUTE;
	}

	public double resolve(double base) {
		// Example with base 10: "12" gives 12, "+2" gives 12 and "120%" gives 12.
		return kind == ABSOLUTE ? value : kind == DELTA ? base + value : base * value / 100;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FontSize && ((FontSize) o).kind == kind && ((FontSize) o).value == value;
	}

	@Override
	public int hashCode() {
		return 31 * kind + Double.hashCode(value);
	}

	@Override
	public String toString() {
		// Whole values print without decimals, so a percentage of 120.0 prints as "120%".
		String number = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
		return kind == PERCENT ? number + "%" : kind == DELTA && value >= 0 ? "+" + number : number;
	}

}
