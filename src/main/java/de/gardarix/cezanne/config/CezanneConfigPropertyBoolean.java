package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A boolean setting: "true" (any case) is TRUE, anything else, also unset, is FALSE.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneConfigPropertyBoolean extends CezanneConfigProperty<String, Boolean> {

	public CezanneConfigPropertyBoolean(CezanneProperty<String> property) {
		super(property);
	}

	@Override
	protected Boolean parse(String value) {
		// Only "true" after trimming counts, e.g. " TRUE "; "yes" or "1" give FALSE.
		return value != null && "true".equalsIgnoreCase(value.trim());
	}

	public boolean isValue() {
		// Also false before the first refresh, while the value is null.
		return Boolean.TRUE.equals(getValue());
	}

}
