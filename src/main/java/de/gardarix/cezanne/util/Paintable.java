package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Marks theme objects that may be children of a {@link PaintableComposite}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface Paintable {
}
