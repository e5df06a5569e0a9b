package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Holder of the transition painter factory.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TransitionPainterSupport {

	/** Creates the transition painter of a look and feel; replaceable through the factory. */
	@ReflectionTarget
	public static class TransitionPainterFactory {

		/**
		 * Each call builds a new painter; the look and feel argument is not used here.
		 */
		public TransitionPainter create(CezanneLookAndFeel laf) {
			return new TransitionPainter();
		}
	}
}
