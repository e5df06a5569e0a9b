package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * A client property whose key is the value of a static field of a class that may be missing.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ClientProperty<T> {

	protected final String name;

	protected final Object key;

	public ClientProperty(SafeType keyHolder, String name) {
		this.name = name;
		// Passing null reads the field statically; a null key makes every accessor below a no-op.
		this.key = new SafeField<Object>(keyHolder, name).get(null);
	}

	public boolean isAvailable() {
		return key != null;
	}

	public String getName() {
		return name;
	}

	@SuppressWarnings("unchecked")
	public T getValue(JComponent c) {
		// Without a key, reads give null and writes are dropped, so callers need not check
		// isAvailable first.
		return key == null ? null : (T) c.getClientProperty(key);
	}

	public void setValue(JComponent c, T value) {
		if (key != null)
			c.putClientProperty(key, value);
	}

}
