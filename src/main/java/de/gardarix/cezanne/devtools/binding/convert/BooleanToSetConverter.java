package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collections;
import java.util.Set;

/**
 * Converts true to a set holding one value, and false or null to an empty set.
 *
 * @param <TARGET> Type of the set elements.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BooleanToSetConverter<TARGET> implements ValueConverter<Boolean, Set<TARGET>> {

	protected TARGET setValue;

	public BooleanToSetConverter(TARGET setValue) {
		this.setValue = setValue;
	}

	@Override
	public Set<TARGET> convert(Boolean value) {
		// Both sets are immutable, so receivers must not modify them.
		return Boolean.TRUE.equals(value) ? Collections.singleton(setValue) : Collections.<TARGET>emptySet();
	}

	@Override
	public Boolean convertBack(Set<TARGET> value) {
		// Any set that contains setValue counts as true, even if it holds other elements.
		return value != null && value.contains(setValue);
	}
}
