package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A cache that the look and feel can clear and describe.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneCache {

  /**
   * Removes all entries.
   */
  void clear();

  /**
   * Returns a human-readable, multi-line status of the cache.
   *
   * @return the status text.
   */
  String describe();
}
