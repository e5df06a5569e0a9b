/*
 * Pairs an image URL with the scale it was made for, and compares both as a value.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.net.URL;
import java.util.Objects;

/**
 * Location of an image resource together with the scale it was made for.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneImageLocation {

	protected final URL url;

	protected final float scale;

	public CezanneImageLocation(URL url, float scale) {
		this.url = url;
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CezanneImageLocation))
			return false;
		CezanneImageLocation other = (CezanneImageLocation) o;
		// URLs are compared by their string forms, so two null URLs are equal and URL.equals,
		// which may resolve host names, is never called.
		return scale == other.scale && Objects.equals(String.valueOf(url), String.valueOf(other.url));
	}

	@Override
	public int hashCode() {
		// Built from the same string form that equals uses, plus the float bits of the scale.
		return 31 * String.valueOf(url).hashCode() + Float.floatToIntBits(scale);
	}

	@Override
	public String toString() {
		return new DescriptionBuilder(this).add("url", url).add("scale", scale).toString();
	}

}
