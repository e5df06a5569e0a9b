package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A class resolved by name that may be missing at runtime; all tests are false for a missing class.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class SafeType {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeType.class);

	protected final Class<?> type;

	public SafeType(String className) {
		this(className, false);
	}

	public SafeType(String className, boolean optional) {
		Class<?> resolved = null;
		try {
			// Any failure, linkage errors included, leaves type null. An optional class that is
			// missing gives no warning.
			resolved = CezanneClassLoader.forName(className, null);
		} catch (Throwable t) {
			if (!optional)
				logger.warn(this, "Class {0} is not available", className);
		}
		type = resolved;
	}

	public SafeType(Class<?> type) {
		this.type = type;
	}

	/** @return the class, null when unresolved */
	public Class<?> getType() {
		return type;
	}

	public boolean isInstance(Object o) {
		return type != null && type.isInstance(o);
	}

	/** @return true if o is exactly of this type */
	public boolean matches(Object o) {
		// Unlike isInstance, subclasses do not match. With a null type nothing matches, because
		// getClass is never null.
		return o != null && o.getClass() == type;
	}

}
