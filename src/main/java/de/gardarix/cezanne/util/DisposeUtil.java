package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Disposal of objects that hold resources.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class DisposeUtil {

	/** An object that releases its resources on dispose(). */
	public interface Disposable {
		void dispose();
	}

	private DisposeUtil() {
	}

	/** Disposes object if it is {@link Disposable}; returns null for <code>x = dispose(x)</code>. */
	public static <T> T dispose(T object) {
		// Null and objects that are not Disposable are passed over without effect.
		if (object instanceof Disposable)
			((Disposable) object).dispose();
		return null;
	}

}
