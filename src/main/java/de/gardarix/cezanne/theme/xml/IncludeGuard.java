package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Decides whether an include is ignored: beyond a nesting depth no further file is read.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class IncludeGuard {

  protected static final int MAX_DEPTH = 256;

  /**
   * Static methods only.
   */
  private IncludeGuard() {
  }

  public static boolean isBlocked(ElementStack stack, CezanneTheme theme) {
    // Strictly greater: with 256 open elements an include is still read, with 257 it is ignored.
    return stack.size() > MAX_DEPTH;
  }
}
