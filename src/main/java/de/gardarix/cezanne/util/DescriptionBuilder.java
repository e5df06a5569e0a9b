/*
 * Collects key=value pairs, separated by commas, behind the simple class name of the owner, to
 * build toString text.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Builds descriptions of the form <code>SimpleClassName[key=value, ...]</code> for toString().
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class DescriptionBuilder {

	protected final String name;

	protected final StringBuilder entries = new StringBuilder();

	public DescriptionBuilder(Object owner) {
		name = owner.getClass().getSimpleName();
	}

	public DescriptionBuilder add(String key, Object value) {
		if (entries.length() > 0)
			entries.append(", ");
		entries.append(key).append('=').append(value);
		return this;
	}

	public DescriptionBuilder append(DescriptionBuilder other) {
		// Takes only the other builder's entries and not its name. An empty other builder adds
		// nothing, so no stray comma appears. Example: A[x=1] appended with B[y=2] gives A[x=1,
		// y=2].
		if (other.entries.length() > 0) {
			if (entries.length() > 0)
				entries.append(", ");
			entries.append(other.entries);
		}
		return this;
	}

	@Override
	public String toString() {
		return name + '[' + entries + ']';
	}

}
