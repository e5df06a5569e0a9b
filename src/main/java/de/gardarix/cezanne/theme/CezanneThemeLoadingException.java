/*
 * Checked exception that ThemeReader.read throws when no theme file is found, with only a message,
 * or when reading fails, with the failure as its cause.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Signals that a theme could not be loaded.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLoadingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CezanneThemeLoadingException(String message) {
		super(message);
	}

	public CezanneThemeLoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
