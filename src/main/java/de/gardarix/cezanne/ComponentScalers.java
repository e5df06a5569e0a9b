package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Holder of the component scaler callback.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentScalers {

	/** Applies scaling to a component. */
	@FunctionalInterface
	public interface PainterCallback<T> {

		/**
		 * Takes the component to scale and returns nothing, so its effect is on the component.
		 */
		void apply(T component);
	}
}
