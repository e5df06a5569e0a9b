package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Work that runs when the element with the given id has ended.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface IdCallback {

  CezanneId getId();

  /**
   * Receives the handler the theme is read with and may fail the parse.
   */
  void invoke(CezanneThemeParserHandler handler) throws CezanneThemeParsingException;
}
