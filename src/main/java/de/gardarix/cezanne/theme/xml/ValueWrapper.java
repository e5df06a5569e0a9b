package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A generic value that a style applies to itself.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ValueWrapper {

  /**
   * Stored as given and not copied, so a mutable value stays shared; it may be null.
   */
  protected final Object value;

  public ValueWrapper(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }
}
