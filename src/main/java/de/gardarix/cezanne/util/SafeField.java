/*
 * Resolves a named field once in the constructor, then reads or writes it reflectively; each
 * failure is logged at debug level and turns into null or a no-op, so isAvailable, not the read
 * result, tells a missing field from a null value.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

/**
 * Reflective access to a (possibly private or static) field that may be missing:
 * never throws, reads null and ignores writes when unavailable.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class SafeField<T> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeField.class);

	protected Field field;

	public SafeField(SafeType owner, String fieldName) {
		this(owner.getType(), fieldName);
	}

	public SafeField(Class<?> owner, String fieldName) {
		// Searches owner first, then each superclass in turn, and the first declaration found ends
		// the loop, so a field that a subclass redeclares hides the one above it.
		for (Class<?> c = owner; c != null && field == null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				field = f;
			} catch (NoSuchFieldException e) {
				// try the superclass
			} catch (Throwable t) {
				logger.debug(this, "Field {0} of {1} is not accessible", fieldName, c.getName(), t);
				// Any other failure, such as setAccessible being refused, gives up instead of
				// trying the superclasses and leaves the field unavailable.
				break;
			}
		}
	}

	public boolean isAvailable() {
		return field != null;
	}

	@SuppressWarnings("unchecked")
	public T get(Object target) {
		if (field != null) {
			try {
				return (T) field.get(target);
			} catch (Throwable t) {
				logger.debug(this, "Cannot read {0}", field, t);
			}
		}
		return null;
	}

	public void set(Object target, T value) {
		if (field != null) {
			try {
				field.set(target, value);
			} catch (Throwable t) {
				logger.debug(this, "Cannot write {0}", field, t);
			}
		}
	}

}
