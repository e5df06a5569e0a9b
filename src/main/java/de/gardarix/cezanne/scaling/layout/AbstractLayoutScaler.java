/*
 * Wraps a layout manager so that each sizing or layout call runs with the wrapped layout's fixed
 * pixel values scaled by the container's general (type 0) cumulated scale. begin reads the scale
 * and calls applyScale when it is not 1. The wrapped call follows, and end, in a finally block,
 * calls restoreValues, so the wrapped layout holds its original values between calls even when a
 * call throws. Subclasses override the two hooks; the defaults change nothing. Calls go to the
 * stored container, not to the container argument.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

/**
 * Base of the layout wrappers: each layout call runs the wrapped layout for the wrapper's container with its fixed
 * pixel values scaled by the container's scale, and puts the original values back afterwards.
 *
 * @param <L> the wrapped layout type.
 */
@CodeGroup("cezanne-core")
public abstract class AbstractLayoutScaler<L extends LayoutManager> implements LayoutManager2, ScalingLayout, RestorableLayout {

	protected final L layout;

	protected final Container container;

	protected AbstractLayoutScaler(final L layout, final Container container) {
		this.layout = layout;
		this.container = container;
	}

	@Override
	public LayoutManager getOriginalLayout() {
		return layout;
	}

	/**
	 * Sets the wrapped layout's fixed values to their originals times scale, remembering the originals.
	 */
	protected void applyScale(final float scale) {
	}

	/**
	 * Puts back the values that {@link #applyScale(float)} remembered.
	 */
	protected void restoreValues() {
	}

	protected static int scale(final int value, final float scale) {
		return Math.round(value * scale);
	}

	/**
	 * begin and end pair up through the returned scale, so restoreValues runs only when applyScale
	 * ran.
	 */
	private float begin() {
		float scale = CezanneScaling.getContextScaling(container).getCumulatedScale(0);
		if (scale != 1f)
			applyScale(scale);
		return scale;
	}

	private void end(final float scale) {
		if (scale != 1f)
			restoreValues();
	}

	@Override
	public void addLayoutComponent(final Component comp, final Object constraints) {
		// For a plain LayoutManager, constraints that are not Strings are dropped.
		if (layout instanceof LayoutManager2)
			((LayoutManager2) layout).addLayoutComponent(comp, constraints);
		else if (constraints instanceof String)
			layout.addLayoutComponent((String) constraints, comp);
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp) {
		layout.addLayoutComponent(name, comp);
	}

	@Override
	public void removeLayoutComponent(final Component comp) {
		layout.removeLayoutComponent(comp);
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		float scale = begin();
		try {
			// The stored container is passed, so the parent argument is ignored here and in the
			// other layout calls.
			return layout.preferredLayoutSize(container);
		} finally {
			end(scale);
		}
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		float scale = begin();
		try {
			return layout.minimumLayoutSize(container);
		} finally {
			end(scale);
		}
	}

	@Override
	public Dimension maximumLayoutSize(final Container target) {
		// A plain LayoutManager has no maximum size, so the result is unbounded and no values need
		// scaling.
		if (!(layout instanceof LayoutManager2))
			return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
		float scale = begin();
		try {
			return ((LayoutManager2) layout).maximumLayoutSize(container);
		} finally {
			end(scale);
		}
	}

	@Override
	public void layoutContainer(final Container parent) {
		float scale = begin();
		try {
			layout.layoutContainer(container);
		} finally {
			end(scale);
		}
	}

	@Override
	public float getLayoutAlignmentX(final Container target) {
		// A plain LayoutManager has no alignment, so 0.5 (centered) is returned.
		return layout instanceof LayoutManager2 ? ((LayoutManager2) layout).getLayoutAlignmentX(container) : 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(final Container target) {
		return layout instanceof LayoutManager2 ? ((LayoutManager2) layout).getLayoutAlignmentY(container) : 0.5f;
	}

	@Override
	public void invalidateLayout(final Container target) {
		// A plain LayoutManager has no cached state to invalidate.
		if (layout instanceof LayoutManager2)
			((LayoutManager2) layout).invalidateLayout(container);
	}
}
