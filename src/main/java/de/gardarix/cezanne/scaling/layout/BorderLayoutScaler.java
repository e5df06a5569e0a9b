/*
 * Scales the horizontal and vertical gaps of a BorderLayout for the length of each wrapped layout
 * call, keeping the unscaled gaps in hgap and vgap until they are restored.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Scales the gaps of a {@link BorderLayout}.
 */
@CodeGroup("cezanne-core")
public class BorderLayoutScaler extends AbstractLayoutScaler<BorderLayout> {

	protected int hgap;

	protected int vgap;

	public BorderLayoutScaler(final BorderLayout layout, final Container container) {
		super(layout, container);
	}

	@Override
	protected void applyScale(final float scale) {
		// The originals are read on each call, so gaps set between calls are kept.
		hgap = layout.getHgap();
		vgap = layout.getVgap();
		// Example: hgap 5 at scale 1.5 becomes Math.round(7.5) = 8.
		layout.setHgap(scale(hgap, scale));
		layout.setVgap(scale(vgap, scale));
	}

	@Override
	protected void restoreValues() {
		layout.setHgap(hgap);
		layout.setVgap(vgap);
	}
}
