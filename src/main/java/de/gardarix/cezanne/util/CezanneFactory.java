package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Constructor;

/**
 * Creates the objects of a look and feel, passing the owner to a constructor that accepts it.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneFactory {

	/** Strategy that creates instances of a type. */
	public interface CezanneCreator<T> {
		T create(Object owner, Class<? extends T> type);
	}

	public CezanneFactory() {
	}

	/**
	 * Creates an instance of type by a public constructor taking the owner, else by its no-arg constructor.
	 */
	public <T> T create(Object owner, Class<T> type) {
		try {
			if (owner != null) {
				for (Constructor<?> c : type.getConstructors()) {
					// getConstructors has no fixed order, so with several matching one-arg
					// constructors the choice is unspecified. The match is against the owner's
					// runtime class.
					if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(owner))
						return type.cast(c.newInstance(owner));
				}
			}
			// With a null owner or no match, a public no-arg constructor is required.
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Reflective failures, including an exception thrown by the constructor itself, become
			// IllegalStateException naming the type.
			throw new IllegalStateException(type.getName(), e);
		}
	}

}
