package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Paints transitions between region states; this build paints none.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TransitionPainter {
}
