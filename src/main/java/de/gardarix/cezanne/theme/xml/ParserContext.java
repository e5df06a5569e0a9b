package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import org.xml.sax.Locator;

/**
 * The reader of a theme: parses further theme files into the same handler.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ParserContext {

  /**
   * Parses the theme file at the path, relative to the file being parsed.
   */
  void parse(String path) throws CezanneThemeParsingException;

  /**
   * Receives the parse events and the position in the current file.
   */
  interface ElementHandler extends ThemeHandler {

    /**
     * Set before each file is parsed; includes are resolved against its system id.
     */
    void setLocator(Locator locator);
  }
}
