package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * An optional service that creates scaling wrappers for third-party layout managers.
 */
@CodeGroup("cezanne-core")
public interface LayoutScalingProvider {

	/**
	 * Tells whether this provider can wrap layout.
	 */
	boolean supports(LayoutManager layout);

	/**
	 * Returns a {@link ScalingLayout} and {@link RestorableLayout} wrapping layout for container.
	 */
	LayoutManager createScalingLayout(LayoutManager layout, Container container);
}
