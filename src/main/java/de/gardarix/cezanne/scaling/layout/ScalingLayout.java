package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Marks a layout that handles scaling itself; {@link LayoutScaler} does not wrap it.
 */
@CodeGroup("cezanne-core")
public interface ScalingLayout {
}
