package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Constructor;

/**
 * Reflective instantiation of classes that may be missing at runtime.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class Resolvers {

	private Resolvers() {
	}

	/** Creates an instance of a class by its no-arg constructor, or returns the default if the class is missing. */
	public static class Resolver<T> {

		protected final SafeType type;

		protected final T defaultValue;

		public Resolver(SafeType type, T defaultValue) {
			this.type = type;
			this.defaultValue = defaultValue;
		}

		@SuppressWarnings("unchecked")
		public T resolve() throws ReflectiveOperationException {
			// A missing class yields the default without any reflection.
			if (type.getType() == null)
				return defaultValue;
			Constructor<?> c = type.getType().getDeclaredConstructor();
			// Lets private constructors be used.
			c.setAccessible(true);
			// Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
			return (T) c.newInstance();
		}
	}

	/** Creates an instance of a class by its two-argument constructor, or returns the default. */
	public static class Combiner<R, A, B> {

		protected Constructor<?> constructor;

		protected final R defaultValue;

		public Combiner(SafeType resultType, SafeType aType, SafeType bType, R defaultValue) {
			this.defaultValue = defaultValue;
			try {
				// Any Throwable here, including from a missing class or constructor, leaves
				// constructor null so create returns the default.
				constructor = resultType.getType().getDeclaredConstructor(aType.getType(), bType.getType());
				constructor.setAccessible(true);
			} catch (Throwable t) {
				constructor = null;
			}
		}

		@SuppressWarnings("unchecked")
		public R create(A a, B b) {
			try {
				if (constructor != null)
					return (R) constructor.newInstance(a, b);
			} catch (Throwable t) {
				// Failures are logged at debug level and fall back to the default instead of
				// propagating.
				SafeMethod.logger.debug(this, "Cannot create {0}", constructor, t);
			}
			return defaultValue;
		}
	}

}
