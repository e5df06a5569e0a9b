package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Reads one file format of themes. Implementations are registered as services of this type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ThemeLoader {

  /**
   * Whether a file that starts with these bytes has the format of this loader.
   */
  public abstract boolean accepts(byte[] header);

  /**
   * A new parser is created for every load.
   */
  protected abstract ThemeParser createParser() throws CezanneThemeParsingException;

  protected abstract void readHeader(InputStream inputStream) throws IOException;

  /**
   * Reads the header of the stream and parses the rest into the handler.
   */
  public void load(InputStream inputStream, ThemeHandler handler) throws IOException {
    // The header must be consumed first, so the parser starts at the first byte after it. The
    // stream is not closed here; the caller owns it.
    readHeader(inputStream);
    createParser().parse(new InputSource(inputStream), handler);
  }
}
