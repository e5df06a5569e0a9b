package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A theme object (colour, font, image) whose value, or a named part of it, can be read and overridden.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ObjectHolder {

  /**
   * A new holder that inherits from this one.
   */
  ObjectHolder createChild();

  /**
   * The held value for the context, or with a path the named part of it.
   */
  Object getHeldValue(CezanneContext<?> context, String path);

  /**
   * Overrides the held value or the named part of it; null resets it.
   */
  void setHeldValue(CezanneContext<?> context, String path, Object value);
}
