/*
 * Turns a setting's raw text into its value: surrounding whitespace is removed, and a missing or
 * empty result becomes null.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A text setting: the trimmed value, null if unset or empty.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StringConfigProperty extends CezanneConfigProperty<String, String> {

	public StringConfigProperty(CezanneProperty<String> property) {
		super(property);
	}

	@Override
	protected String parse(String value) {
		String s = value == null ? null : value.trim();
		// Example: "  " trims to "", which gives null.
		return s == null || s.isEmpty() ? null : s;
	}

}
