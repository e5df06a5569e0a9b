package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import org.xml.sax.InputSource;

/**
 * Reads the byte stream of a theme file and feeds its elements, with interned names, to a handler.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ThemeParser {

  /**
   * Handlers can rely on interned element names for identity comparison.
   */
  void parse(InputSource source, ThemeHandler handler) throws CezanneThemeParsingException;
}
