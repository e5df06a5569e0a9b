package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache key made of an ordered list of components; two keys are equal when their components are.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCacheKey {

  /**
   * Keys are mutable; adding a parameter after a key is stored in a hash map changes its hash
   * code.
   */
  protected final List<Object> parameters = new ArrayList<Object>();

  public CezanneCacheKey() {
  }

  /**
   * Appends a component to this key.
   *
   * @param value the component, may be null.
   */
  public void addParameter(Object value) {
    parameters.add(value);
  }

  @Override
  public boolean equals(Object o) {
    // List equality: same size, same order and equal elements, with null equal to null.
    return o instanceof CezanneCacheKey && parameters.equals(((CezanneCacheKey) o).parameters);
  }

  @Override
  public int hashCode() {
    return parameters.hashCode();
  }
}
