package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The overridden attribute of a component; the context uses it as the region state.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentAttributeOverride {

	protected Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	/**
	 * Null means no override is set; a stored zero still counts as an override.
	 */
	public boolean isEmpty() {
		return value == null;
	}
}
