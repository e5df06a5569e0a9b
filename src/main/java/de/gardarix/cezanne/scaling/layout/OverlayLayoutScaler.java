package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;

import javax.swing.OverlayLayout;

/**
 * Wraps an {@link OverlayLayout}, which has no fixed pixel values of its own.
 */
@CodeGroup("cezanne-core")
public class OverlayLayoutScaler extends AbstractLayoutScaler<OverlayLayout> {

	/**
	 * Overrides neither applyScale nor restoreValues, because there is nothing to scale.
	 */
	public OverlayLayoutScaler(final OverlayLayout layout, final Container container) {
		super(layout, container);
	}
}
