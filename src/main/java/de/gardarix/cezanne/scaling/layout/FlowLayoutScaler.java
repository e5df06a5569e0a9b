/*
 * Scales a FlowLayout's horizontal and vertical gaps for the length of each wrapped layout call,
 * and puts the unscaled gaps, kept in hgap and vgap, back afterwards.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.FlowLayout;

/**
 * Scales the gaps of a {@link FlowLayout}.
 */
@CodeGroup("cezanne-core")
public class FlowLayoutScaler extends AbstractLayoutScaler<FlowLayout> {

	protected int hgap;

	protected int vgap;

	public FlowLayoutScaler(final FlowLayout layout, final Container container) {
		super(layout, container);
	}

	@Override
	protected void applyScale(final float scale) {
		// The gaps are read again on each call, so gaps the application sets between calls are
		// kept.
		hgap = layout.getHgap();
		vgap = layout.getVgap();
		// Example: vgap 3 at scale 1.25 becomes Math.round(3.75) = 4.
		layout.setHgap(scale(hgap, scale));
		layout.setVgap(scale(vgap, scale));
	}

	@Override
	protected void restoreValues() {
		layout.setHgap(hgap);
		layout.setVgap(vgap);
	}
}
