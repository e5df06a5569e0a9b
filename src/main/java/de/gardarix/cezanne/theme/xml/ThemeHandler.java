package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * Receives the elements of a theme file from a {@link ThemeParser}.
 * The attribute list may be reused by the parser after the call returns.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ThemeHandler {

  /**
   * Names arrive interned, so they may be compared with == against literals. Copy the attribute
   * list if it must outlive the call.
   */
  void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

  void endElement(String name) throws CezanneThemeParsingException;

  void characters(CharSequence text) throws CezanneThemeParsingException;
}
