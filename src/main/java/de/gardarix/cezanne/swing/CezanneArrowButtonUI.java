/*
 * Sizes and restyles an arrow button from values read through its context: the fixed size, the
 * minimum size and the collapse-when-disabled flag. All three size getters follow the same order:
 * a collapsed button yields 0x0, then a fixed size wins, otherwise the minimum size bounds the
 * inherited size. Property changes from the button cause either a style update and repaint or a
 * gated revalidation. Direction and custom style binding value are read from the
 * CezanneArrowButton this UI is installed on, so the component must be of that type.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneArrowButtonUI extends CezanneButtonUI implements
		CezannePropertiesArrowButton {

	private static final String[] lookupNames = {
	/* 0 */"",
	/* 1 */"" };

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		super.propertyChange(pce);

		String property = pce.getPropertyName();

		// Events naming neither entry of lookupNames get only the superclass handling above.
		if (CezanneStrings.equals(lookupNames[0], property)) {
			updateStyle();
			getJComponent().repaint();
		} else if (CezanneStrings.equals(lookupNames[1], property)) {
			// Revalidation is gated by the same flag that drives collapsing, so a layout pass
			// happens only when the sizes can switch to 0x0.
			revalidateIfVisible();
		}
	}

	protected void revalidateIfVisible() {
		if (isRevalidationEnabled()) {
			getJComponent().revalidate();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Adds the focused state ({@code 8}) while the parent has the focus.
	 */
	@Override
	public int getRegionState() {
		int state = super.getRegionState();

		Container container = getJComponent().getParent();
		if (container != null && container.hasFocus()) {

			// For example, a superclass state of 1 becomes 9; if bit 8 is already set the value is
			// unchanged.
			state |= 8;
		}

		return state;
	}

	/**
	 * Direction of the arrow button.
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		// The cast throws a ClassCastException if this UI is installed on a button of another
		// type.
		return ((CezanneArrowButton) getJComponent()).getDirection();
	}

	@Override
	public String getCustomStyleBindingValue() {
		return ((CezanneArrowButton) getJComponent())
				.getCustomStyleBindingValue();
	}

	@Override
	public Dimension getPreferredSize(JComponent component) {
		// The preferred size equals the minimum size, so the collapse check is repeated here and
		// there.
		if (isCollapsed()) {
			return new Dimension(0, 0);
		}
		return getMinimumSize(component);
	}

	@Override
	public Dimension getMaximumSize(JComponent component) {
		if (isCollapsed()) {
			return new Dimension(0, 0);
		}
		Dimension lastSize = FIXED_SIZE.get(getContext());
		// Without a fixed size the button may grow without bound.
		return lastSize != null ? new Dimension(lastSize)
				: new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public Dimension getMinimumSize(JComponent component) {
		if (isCollapsed()) {
			return new Dimension(0, 0);
		}
		CezanneContext<?> lastCtx = getContext();
		Dimension lastSize = FIXED_SIZE.get(lastCtx);
		if (lastSize != null) {
			return new Dimension(lastSize);
		}

		final Dimension minSize = MINIMUM_SIZE.get(lastCtx);

		Dimension dimension = super.getPreferredSize(component);

		if (dimension == null) {
			return new Dimension(minSize);
		}
		// For example, a minimum of 16x16 and an inherited preferred size of 12x20 give 16x20.
		dimension.width = Math.max(minSize.width, dimension.width);
		dimension.height = Math.max(minSize.height, dimension.height);
		return dimension;
	}

	/**
	 * Returns a copy of the arrow button size of the given context, or the
	 * look and feel's default minimum size if no context is given.
	 * 
	 * @param context
	 *            the context, may be {@code null}
	 * @return the size, or {@code null} if none is defined
	 */
	public static Dimension getSizeFor(CezanneContext<?> context) {
		Dimension size;
		if (context == null) {
			size = MINIMUM_SIZE.getDefaultValue(CezanneUtil.getCezanneLookAndFeel(null));
		} else {
			size = FIXED_SIZE.get(context);
			if (size == null) {
				size = MINIMUM_SIZE.get(context);
			}
		}
		// Stays null when the context defines neither size.
		if (size != null) {
			size = new Dimension(size);
		}
		return size;
	}

	protected boolean isCollapsed() {
		// A disabled button collapses only while the context enables collapsing.
		return isRevalidationEnabled() && !getJComponent().isEnabled();
	}

	protected boolean isRevalidationEnabled() {
		return COLLAPSE_WHEN_DISABLED.get(getContext()).booleanValue();
	}
}
