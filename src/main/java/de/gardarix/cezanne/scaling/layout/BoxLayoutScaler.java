package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;

import javax.swing.BoxLayout;

/**
 * Wraps a {@link BoxLayout}, which has no fixed pixel values of its own.
 */
@CodeGroup("cezanne-core")
public class BoxLayoutScaler extends AbstractLayoutScaler<BoxLayout> {

	public BoxLayoutScaler(final BoxLayout layout, final Container container) {
		// The inherited applyScale and restoreValues do nothing, so every call passes straight
		// through.
		super(layout, container);
	}
}
