package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A global revision counter; cached fonts are dropped when it changes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class VersionTracker {

	private static final AtomicInteger version = new AtomicInteger();

	private VersionTracker() {
	}

	public static int getVersion() {
		return version.get();
	}

	public static void increment() {
		// Atomic, so concurrent increments are never lost; past the int range it wraps, so compare
		// versions for equality only.
		version.incrementAndGet();
	}
}
