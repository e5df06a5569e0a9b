/*
 * Holds a client property key whose string form is the name given to setName, and creates further
 * instances of a requested subclass reflectively.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A client property key whose string form is its name.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ClientPropertyKey implements CezanneFactory.CezanneCreator<ClientPropertyKey> {

	protected String name;

	public ClientPropertyKey() {
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public ClientPropertyKey create(Object owner, Class<? extends ClientPropertyKey> type) {
		try {
			// Needs an accessible no-arg constructor on the requested type; the owner argument is
			// not used, and reflection failures become an IllegalStateException named after the
			// type.
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	@Override
	public String toString() {
		// Returns null until setName has been called.
		return name;
	}

}
