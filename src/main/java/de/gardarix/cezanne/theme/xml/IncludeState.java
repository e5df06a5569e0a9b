package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import org.xml.sax.Locator;

/**
 * The including file of an include, chained to the includes that led to it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class IncludeState {

  protected final IncludeState parent;
  protected final String systemId;

  public IncludeState(CezanneThemeParserHandler handler) {
    // Captures the handler's state and file now, so this must be created before the handler moves
    // to the included file.
    this.parent = handler.getIncludeState();
    Locator locator = handler.getLocator();
    this.systemId = locator == null ? null : locator.getSystemId();
  }

  public IncludeState getParent() {
    return parent;
  }

  /**
   * Whether the file is the including file of this include or of one that led to it.
   */
  public boolean includes(String fileId) {
    // Walks out to the first including file; a null system id never matches, and fileId must not
    // be null.
    for (IncludeState state = this; state != null; state = state.parent) {
      if (fileId.equals(state.systemId)) {
        return true;
      }
    }
    return false;
  }
}
