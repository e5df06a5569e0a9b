package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * Reflection helpers for invoking methods by name, e.g. for adding or removing
 * property change listeners without casting the target object.
 */
@CodeGroup("cezanne-util")
public class ReflectionHelper {
	private static final String[] names;

	/**
	 * Adds a PropertyChangeListener to the given object by reflectively
	 * invoking a matching public method of it.
	 * 
	 * @param listenable the object to add the listener to
	 * @param listener   the object to be added as listener
	 * @return true if the listener had been added, false otherwise
	 */
	public static boolean addChangeListener(final Object listenable, final PropertyChangeListener listener) {
		try {
			invoke(listenable, names[0], listener);
			return true;
		} catch (Exception ex) {
			return false;
		}

	}

	/**
	 * Removes a PropertyChangeListener from the given object by reflectively
	 * invoking a matching public method of it.
	 * 
	 * @param listenable the object to remove the listener from
	 * @param listener   the object to be removed as listener
	 * @return true if the listener had been removed, false otherwise
	 */
	public static boolean removeChangeListener(final Object listenable, final PropertyChangeListener listener) {
		try {
			invoke(listenable, names[1], listener);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Invokes the specified java method for the given java object with the
	 * specified arguments.
	 * 
	 * @param object     the object
	 * @param methodName the method
	 * @param args       the actual arguments
	 * @return the object returned by the method invokation
	 */
	public static Object invoke(final Object object, final String methodName, final Object... args) {
		final Class<?>[] argClasses = new Class<?>[args.length];
		for (int i = 0; i < argClasses.length; ++i) {
			if (args[i] != null) {
				argClasses[i] = args[i].getClass();
			}
		}
		try {
			final Method method = findMethod(object.getClass(), methodName, argClasses);

			if (method == null) {
				throw new IllegalArgumentException(names[6]);
			}

			return method.invoke(object, args);
		} catch (final Throwable e) {
			throw new RuntimeException(names[3] + methodName + names[2] + object + names[4] + args.length + names[5], e);
		}

	}

	/**
	 * Finds a method on a given class with the given method name and many actual
	 * parameters.
	 * 
	 * @param clazz      the class to search for the specified method
	 * @param methodName the method to search for
	 * @param argClasses the classes of the actual parameters of the searched method
	 * @return a Method object for the searched method; null if no such method was
	 *         found
	 */
	@SuppressWarnings("unchecked")
	public static Method findMethod(final Class<?> clazz, final String methodName, final Class<?>... argClasses) {
		final int inArgs = argClasses.length;
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName)) {
				if (method.getParameterTypes().length == inArgs) {
					boolean allParamsOK = true;
					final Class<Object>[] methodArgClasses = (Class<Object>[]) method.getParameterTypes();
					for (int i = 0; i < inArgs; ++i) {
						if (argClasses[i] == null) {
							continue;
						}
						if (!methodArgClasses[i].isAssignableFrom(argClasses[i])) {
							allParamsOK = false;
							break;
						}

					}
					if (allParamsOK) {
						return method;
					}
				}
			}
		}
		return null;
	}

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "" };
		names = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			names[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * position-dependent value.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
