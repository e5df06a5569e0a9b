package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * An optional service that scales layouts through the sizes of their components.
 */
@CodeGroup("cezanne-core")
public interface ComponentScalingProvider {

	/**
	 * Tells whether this provider can wrap layout.
	 */
	boolean supports(LayoutManager layout);

	/**
	 * Returns a {@link ScalingLayout} and {@link RestorableLayout} wrapping layout for container.
	 */
	LayoutManager createScalingLayout(LayoutManager layout, Container container);
}
