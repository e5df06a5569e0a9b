package de.gardarix.cezanne.color;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * Color helpers: HSB derivation, theme literals, ARGB arithmetic.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneColorUtil {

	private CezanneColorUtil() {
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}

	/** Opacity, saturation and brightness are factors, hue is a shift; null in gives null out. */
	public static Color deriveColor(Color color, float opacity, float hue, float saturation, float brightness) {
		if (color == null) {
			return null;
		}
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		// Hue is not clamped; HSBtoRGB uses only its fractional part, so a shift of 0.25 on hue
		// 0.9 gives 0.15.
		int rgb = Color.HSBtoRGB(hsb[0] + hue, clamp(hsb[1] * saturation), clamp(hsb[2] * brightness));
		// Example: alpha 200 with opacity 0.5 gives 100.
		int alpha = Math.round(clamp(color.getAlpha() / 255f * opacity) * 255f);
		return new Color((rgb & 0xFFFFFF) | (alpha << 24), true);
	}

	/** Parses "#RRGGBB", "#AARRGGBB" (also with 0x) or "r,g,b[,a]". */
	public static Color parseColor(String text) {
		String s = text.trim();
		if (s.indexOf(',') >= 0) {
			String[] parts = s.split(",");
			int[] v = new int[4];
			v[3] = 255;
			// Missing parts stay 0 and alpha defaults to 255, so "10,20,30" is opaque.
			for (int i = 0; i < parts.length; i++) {
				v[i] = Integer.parseInt(parts[i].trim());
			}
			return new Color(v[0], v[1], v[2], v[3]);
		}
		String hex = s.startsWith("#") ? s.substring(1) : s.startsWith("0x") || s.startsWith("0X") ? s.substring(2) : null;
		if (hex == null) {
			// Text without a prefix goes to Color.decode, which reads decimal and octal too and
			// ignores alpha.
			return Color.decode(s);
		}
		long value = Long.parseLong(hex, 16);
		// Up to six hex digits get opaque alpha; longer text keeps its own, so "#80FF0000" is red
		// with alpha 0x80.
		return new Color((int) (hex.length() > 6 ? value : value | 0xFF000000L), true);
	}

	/** Formats a color as "#AARRGGBB". */
	public static String formatColor(Color color) {
		return String.format("#%08X", color.getRGB());
	}

	/** newColor's RGBA, kept a UIResource if oldColor is one. */
	public static Color mergeColors(Color newColor, Color oldColor) {
		return oldColor instanceof UIResource && !(newColor instanceof UIResource) ? new ColorUIResource(newColor) : newColor;
	}

	/** {a, r, g, b} in 0..1, written into target or a new array. */
	public static float[] intToARGB(int argb, float[] target) {
		float[] t = target == null ? new float[4] : target;
		t[0] = ((argb >>> 24) & 0xFF) / 255f;
		t[1] = ((argb >> 16) & 0xFF) / 255f;
		t[2] = ((argb >> 8) & 0xFF) / 255f;
		t[3] = (argb & 0xFF) / 255f;
		return t;
	}

	public static int argbToInt(float[] argb) {
		int v = 0;
		for (float f : argb) {
			// Each float becomes one byte, the first element highest, so argbToInt(intToARGB(x,
			// null)) equals x.
			v = (v << 8) | Math.round(clamp(f) * 255f);
		}
		return v;
	}

	/** Blends the color over target (SRC_OVER), in place. */
	public static void blendSourceOver(float[] target, float alpha, float red, float green, float blue) {
		// Example: red at alpha 0.5 over opaque blue gives alpha 1 with channels 0.5, 0, 0.5.
		float a = alpha + target[0] * (1f - alpha);
		// A fully transparent result zeroes the channels rather than dividing by zero; otherwise
		// channels stay non-premultiplied, hence the division by a.
		if (a <= 0f) {
			target[0] = target[1] = target[2] = target[3] = 0f;
			return;
		}
		float rest = target[0] * (1f - alpha);
		target[1] = (red * alpha + target[1] * rest) / a;
		target[2] = (green * alpha + target[2] * rest) / a;
		target[3] = (blue * alpha + target[3] * rest) / a;
		target[0] = a;
	}
}
