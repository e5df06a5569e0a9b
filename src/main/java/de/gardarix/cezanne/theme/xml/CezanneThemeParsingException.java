/*
 * IOException subtype for errors in a theme file's content, so it travels through the reading
 * code's IO paths and ThemeReader rethrows it without wrapping, keeping its message.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.IOException;

/**
 * Signals an error in the content of a theme file.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParsingException extends IOException {

  private static final long serialVersionUID = 1L;

  public CezanneThemeParsingException(String message) {
    super(message);
  }

  public CezanneThemeParsingException(String message, Throwable cause) {
    super(message, cause);
  }
}
