/*
 * Wraps a string id as a value: two ids are equal exactly when their strings are equal, and
 * hashCode and toString both come from that string.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

/**
 * The id of a theme element.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public CezanneId(String id) {
		this.id = id;
	}

	public String asString() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CezanneId && id.equals(((CezanneId) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
