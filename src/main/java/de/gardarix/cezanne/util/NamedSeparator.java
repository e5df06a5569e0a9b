package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JSeparator;

/**
 * A separator with a name by which styles address it.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class NamedSeparator extends JSeparator {

	private static final long serialVersionUID = 1L;

	public NamedSeparator(String name, int orientation) {
		// JSeparator throws IllegalArgumentException unless orientation is HORIZONTAL or VERTICAL.
		super(orientation);
		setName(name);
	}

}
