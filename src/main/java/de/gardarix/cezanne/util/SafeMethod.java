package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Method;

/**
 * Reflective call of a (possibly non-public) method that may be missing. The method is resolved once;
 * an invocation returns the default value when it is unavailable or fails.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class SafeMethod {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeMethod.class);

	protected Method method;

	/**
	 * Returned unchanged whenever a call fails or the method is unavailable. It is not checked
	 * against the method's return type, so a wrong default shows up as a ClassCastException at the
	 * caller.
	 */
	protected final Object defaultValue;

	protected SafeMethod(Class<?> owner, String name, Object defaultValue, Class<?>... parameterTypes) {
		this.defaultValue = defaultValue;
		// Walks up the superclasses, as SafeField does. The parameter types must match the
		// declaration exactly, and the first class declaring such a method wins.
		for (Class<?> c = owner; c != null && method == null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, parameterTypes);
				m.setAccessible(true);
				method = m;
			} catch (NoSuchMethodException e) {
				// try the superclass
			} catch (Throwable t) {
				logger.debug(this, "Method {0} of {1} is not accessible", name, c.getName(), t);
				break;
			}
		}
	}

	public boolean isAvailable() {
		return method != null;
	}

	@SuppressWarnings("unchecked")
	protected <R> R call(Object target, Object... args) {
		if (method != null) {
			try {
				// Method.invoke wraps exceptions thrown by the method itself in
				// InvocationTargetException. Those also end in the default value, so a failed call
				// looks the same as an unavailable one.
				return (R) method.invoke(target, args);
			} catch (Throwable t) {
				logger.debug(this, "Call of {0} failed", method, t);
			}
		}
		return (R) defaultValue;
	}

	/** A method without arguments. */
	public static class PropertyAccessor<T, R> extends SafeMethod {

		public PropertyAccessor(Class<T> owner, String name, R defaultValue) {
			super(owner, name, defaultValue);
		}

		/**
		 * If the owner's class did not resolve, getType is null, the lookup loop never runs and
		 * the method stays unavailable.
		 */
		public PropertyAccessor(SafeType owner, String name, R defaultValue) {
			super(owner.getType(), name, defaultValue);
		}

		public R invoke(T target) {
			return call(target);
		}
	}

	/** A method with one argument; a null target calls a static method. */
	public static class OneArg<T, R, A> extends SafeMethod {

		public OneArg(SafeType owner, String name, SafeType argType, R defaultValue) {
			super(owner.getType(), name, defaultValue, argType.getType());
		}

		/**
		 * A primitive argument arrives boxed, and Method.invoke unboxes it to the declared
		 * parameter type.
		 */
		public R invoke(T target, A arg) {
			return call(target, arg);
		}
	}

	/** A method with two arguments; a null target calls a static method. */
	public static class TwoArg<T, R, A, B> extends SafeMethod {

		public TwoArg(Class<T> owner, String name, Class<?> aType, Class<?> bType, R defaultValue) {
			super(owner, name, defaultValue, aType, bType);
		}

		public R invoke(T target, A a, B b) {
			return call(target, a, b);
		}
	}

	/** A method with three arguments; a null target calls a static method. */
	public static class Ternary<T, R, A, B, C> extends SafeMethod {

		public Ternary(Class<T> owner, String name, Class<?> aType, Class<?> bType, Class<?> cType, R defaultValue) {
			super(owner, name, defaultValue, aType, bType, cType);
		}

		public R invoke(T target, A a, B b, C c) {
			return call(target, a, b, c);
		}
	}

}
