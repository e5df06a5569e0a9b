package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * The registry of cell renderers of a look and feel.
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public class RendererRegistry {
}
