package de.gardarix.cezanne.util.layout;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.UIResource;

/**
 * Lays out the visible children at their preferred size in a row or column, separated by a gap and aligned
 * across the box as the axis direction says (NORTH/WEST: start, SOUTH/EAST: end, else centred), in a row
 * optionally on a common text baseline. The icon gap pads the box (width at both ends of a row, height at
 * both ends of a column, and the other way round across).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ButtonBoxLayout implements LayoutManager, UIResource {

	protected final boolean horizontal;

	protected final int buttonGap;

	protected final CezanneDirection axis;

	protected final boolean alignOnBaseline;

	protected final Dimension iconGap;

	public ButtonBoxLayout(boolean horizontal, int buttonGap, CezanneDirection axis, boolean alignOnBaseline, Dimension iconGap) {
		this.horizontal = horizontal;
		this.buttonGap = buttonGap;
		this.axis = axis;
		this.alignOnBaseline = alignOnBaseline;
		// A null icon gap means no padding.
		this.iconGap = iconGap == null ? new Dimension() : iconGap;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int along = 0, across = 0, count = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			along += horizontal ? d.width : d.height;
			across = Math.max(across, horizontal ? d.height : d.width);
			count++;
		}
		// Gaps lie only between visible children: three children with gap 4 add 8, and an empty
		// box adds none.
		along += Math.max(0, count - 1) * buttonGap;
		// Example, row of widths 20 and 30, gap 4, icon gap 2 by 3, no insets: 20 + 4 + 30 + 2 * 2
		// = 58 wide.
		return new Dimension((horizontal ? along : across) + 2 * iconGap.width + insets.left + insets.right,
				(horizontal ? across : along) + 2 * iconGap.height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The box is never allowed to shrink below its preferred size.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x0 = insets.left + iconGap.width, y0 = insets.top + iconGap.height;
		int width = parent.getWidth() - x0 - insets.right - iconGap.width;
		int height = parent.getHeight() - y0 - insets.bottom - iconGap.height;
		// A baseline of -1 means no baseline alignment: either a column, alignment is off, or no
		// child has a baseline.
		int baseline = -1, across = 0;
		if (horizontal && alignOnBaseline) {
			for (Component c : parent.getComponents()) {
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// getBaseline returns -1 for components without a baseline, so those do not
					// raise the common baseline.
					baseline = Math.max(baseline, c.getBaseline(d.width, d.height));
					across = Math.max(across, d.height);
				}
			}
		}
		// The row is as tall as the tallest child and is centred in the box; the shared baseline
		// sits that far below the row's top. Height 30, tallest child 20, baseline 14: y0 + 5 +
		// 14.
		int baselineY = y0 + (height - across) / 2 + baseline;
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		int pos = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			if (horizontal) {
				// A child without a baseline of its own falls back to ordinary alignment across
				// the row.
				int cb = baseline < 0 ? -1 : c.getBaseline(d.width, d.height);
				int y = cb >= 0 ? baselineY - cb : y0 + align(height, d.height, true);
				// Right to left, pos counts from the right end, so the first child sits rightmost.
				c.setBounds(ltr ? x0 + pos : x0 + width - pos - d.width, y, d.width, d.height);
				pos += d.width + buttonGap;
			} else {
				// Columns always run top to bottom, whatever the orientation.
				int x = x0 + align(width, d.width, false);
				c.setBounds(x, y0 + pos, d.width, d.height);
				pos += d.height + buttonGap;
			}
		}
	}

	/** Offset of a child of the given extent across a box of the given size. */
	protected int align(int size, int extent, boolean vertical) {
		// With a null axis neither start nor end applies, so the child is centred.
		int compass = axis == null ? 0 : axis.getCompass();
		boolean start = vertical ? (compass == 1 || compass == 2 || compass == 8) : axis != null && axis.isWestern();
		boolean end = vertical ? (compass >= 4 && compass <= 6) : axis != null && axis.isEastern();
		// The division rounds toward zero. A child larger than the box gets a negative offset: a
		// size of 10 and an extent of 20 gives -5.
		return start ? 0 : end ? size - extent : (size - extent) / 2;
	}

	/**
	 * Children are read from the parent on every layout, so nothing needs recording here.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

}
