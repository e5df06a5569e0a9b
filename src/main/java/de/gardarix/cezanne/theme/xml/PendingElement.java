package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * An element on the parser's stack: its id and the value built so far.
 * A style-only element takes its value from a style reference and has no children.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PendingElement {

  protected final CezanneId id;
  /**
   * Mutable: the value is replaced as the element is built.
   */
  protected Object value;
  protected boolean styleOnly;

  public PendingElement(CezanneId id, Object value) {
    // Elements made this way are not style-only.
    this(id, value, false);
  }

  public PendingElement(CezanneId id, Object value, boolean styleOnly) {
    this.id = id;
    this.value = value;
    this.styleOnly = styleOnly;
  }

  public CezanneId getId() {
    return id;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public boolean isStyleOnly() {
    return styleOnly;
  }

  public void setStyleOnly(boolean styleOnly) {
    this.styleOnly = styleOnly;
  }
}
