package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A state of a style that looks like another state of the same style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DerivedStateInfo {

  protected final int baseState;
  protected final int componentState;

  /**
   * Immutable: both states are fixed at construction.
   */
  public DerivedStateInfo(int baseState, int componentState) {
    this.baseState = baseState;
    this.componentState = componentState;
  }

  public int getBaseState() {
    return baseState;
  }

  public int getComponentState() {
    return componentState;
  }
}
