/*
 * Places a container's visible children by name. A first row of cells runs left to right, mirrored
 * for right-to-left orientation, and full-width rows are stacked beneath it. Children are looked
 * up by name on every size and layout call, so the add and remove callbacks keep no state.
 * Preferred and minimum sizes are both the sum of preferred sizes. At layout, the first row gets
 * the height the lower rows leave, and its free width is split among the stretched cells.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.plaf.UIResource;

/**
 * Lays out named children in one row of cells and further rows below it.
 * <ul>
 * <li><code>spec</code>: gap between cells in pixels (empty: 0);</li>
 * <li><code>columns</code>: names of the children of the first row in order; a trailing '*' makes the cell
 * share the free width. Empty: all other visible children in container order, where those whose maximum
 * width exceeds their preferred width share the free width;</li>
 * <li><code>rows</code>: names of children placed in full-width rows below the first row.</li>
 * </ul>
 * Names are separated by white space or commas.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CellLayout implements LayoutManager2, UIResource {

	/**
	 * Pixels between adjacent cells of the first row; no gap is placed between the lower rows.
	 */
	protected final int gap;

	protected final List<String> columns = new ArrayList<String>();

	/**
	 * Column names that were marked with '*', stored without the star; consulted only when columns
	 * is not empty.
	 */
	protected final Set<String> stretched = new HashSet<String>();

	protected final List<String> rows;

	public CellLayout(String spec, String columns, String rows) {
		// spec must not be null; a non-blank spec that is not an integer throws
		// NumberFormatException.
		gap = spec.trim().isEmpty() ? 0 : Integer.parseInt(spec.trim());
		for (String cell : split(columns)) {
			// "name*" is stored as "name" and marked as stretched.
			if (cell.endsWith("*")) {
				cell = cell.substring(0, cell.length() - 1);
				stretched.add(cell);
			}
			this.columns.add(cell);
		}
		this.rows = split(rows);
	}

	private static List<String> split(String names) {
		// A null or blank list yields an empty, mutable list.
		String s = names == null ? "" : names.trim();
		return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split("[\\s,]+")));
	}

	protected Component find(Container parent, String name) {
		for (Component c : parent.getComponents()) {
			// Invisible children are skipped, so a hidden cell leaves the row together with its
			// gap; with duplicate names, the first visible child wins.
			if (c.isVisible() && name.equals(c.getName()))
				return c;
		}
		return null;
	}

	protected List<Component> firstRow(Container parent) {
		List<Component> result = new ArrayList<Component>();
		// Without column names, the first row holds every visible child not named in rows, in
		// container order; unnamed children are included.
		if (columns.isEmpty()) {
			for (Component c : parent.getComponents()) {
				if (c.isVisible() && !rows.contains(c.getName()))
					result.add(c);
			}
		} else {
			for (String name : columns) {
				Component c = find(parent, name);
				if (c != null)
					result.add(c);
			}
		}
		return result;
	}

	protected List<Component> otherRows(Container parent) {
		List<Component> result = new ArrayList<Component>();
		for (String name : rows) {
			Component c = find(parent, name);
			if (c != null)
				result.add(c);
		}
		return result;
	}

	protected boolean isStretched(Component c) {
		if (!columns.isEmpty())
			return stretched.contains(c.getName());
		// In this mode a child stretches when its maximum width exceeds its preferred width.
		return c.getMaximumSize().width > c.getPreferredSize().width;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Dimension size = new Dimension();
		List<Component> row = firstRow(parent);
		for (Component c : row) {
			Dimension d = c.getPreferredSize();
			size.width += d.width;
			size.height = Math.max(size.height, d.height);
		}
		// n cells have n-1 gaps; an empty row adds none.
		size.width += Math.max(0, row.size() - 1) * gap;
		for (Component c : otherRows(parent)) {
			Dimension d = c.getPreferredSize();
			// A lower row widens the result only if it is wider than the first row.
			size.width = Math.max(size.width, d.width);
			size.height += d.height;
		}
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		List<Component> row = firstRow(parent);
		List<Component> others = otherRows(parent);
		int otherHeight = 0;
		for (Component c : others)
			otherHeight += c.getPreferredSize().height;
		// The first row gets whatever height the lower rows leave, never below 0.
		int rowHeight = Math.max(0, parent.getHeight() - insets.top - insets.bottom - otherHeight);
		// free starts as the width not taken by gaps and preferred widths; when it is negative,
		// stretched cells shrink.
		int free = width - Math.max(0, row.size() - 1) * gap;
		int stretchCount = 0;
		for (Component c : row) {
			free -= c.getPreferredSize().width;
			if (isStretched(c))
				stretchCount++;
		}
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		int x = 0;
		for (Component c : row) {
			Dimension d = c.getPreferredSize();
			int w = d.width;
			if (stretchCount > 0 && isStretched(c)) {
				// Integer division spreads the free width, and the remainder goes to the later
				// cells: 73 free pixels over two stretched cells give 36, then 37. A negative
				// share can shrink a cell to 0 but not below.
				int share = free / stretchCount;
				w = Math.max(0, w + share);
				free -= share;
				stretchCount--;
			}
			// Cells taller than the row are cut to its height; shorter cells are centred
			// vertically.
			int h = Math.min(d.height, rowHeight);
			// In right-to-left orientation x is measured from the right edge, so the first cell
			// ends at the right inset.
			int cx = ltr ? insets.left + x : insets.left + width - x - w;
			c.setBounds(cx, insets.top + (rowHeight - h) / 2, w, h);
			x += w + gap;
		}
		int y = insets.top + rowHeight;
		for (Component c : others) {
			int h = c.getPreferredSize().height;
			// Each lower row spans the inner width at its preferred height, directly below the
			// previous one.
			c.setBounds(insets.left, y, width, h);
			y += h;
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		// Centred alignment on both axes.
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

}
