package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

/**
 * A dimension of a style; without a name and with an insets value it sets the style's insets.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DimensionElement {

  protected final String name;
  protected final Object value;

  public DimensionElement(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Only for values that are Dimensions; an insets value throws ClassCastException here, so check
   * getValue first.
   */
  public Dimension getDimension() {
    return (Dimension) value;
  }
}
