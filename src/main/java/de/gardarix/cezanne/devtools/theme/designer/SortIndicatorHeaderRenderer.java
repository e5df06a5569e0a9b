package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import sun.swing.DefaultLookup;

/**
 * SortIndicatorHeaderRenderer is a table header renderer that shows the sort order icon of the table's RowSorter.
 */
@CodeGroup("cezanne-devtools")
public class SortIndicatorHeaderRenderer extends DefaultTableCellRenderer
			implements UIResource {
	private static final long serialVersionUID = 1L;

	/**
	 * @see #setHorizontalTextPosition(int)
	 */
	protected boolean		horizontalPositionSet;

	/**
	 * Icon used as the "sort order" indicator in the rendered column header.
	 */
	protected Icon	 		currentIcon;

	/**
	 * Sized Icon used as a spacer which take up the same amount of space as the currentIcon.
	 */
	protected SizedIcon	spacerIcon	= new SizedIcon();

	private static final String[]	lookupKeys	= { "",
												"",
											"",
											"",
											"",
											"",
											"",
											"" };

	/**
	 * Creates a new instance of SortIndicatorHeaderRenderer.
	 */
	public SortIndicatorHeaderRenderer() {

		super.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	}

	/**
	 * Sets the orientation of the text and icon relative to each other and marks it as explicitly set, so that the
	 * default position is no longer applied.
	 * 
	 * @param position one of the SwingConstants [LEFT, CENTER,...] values
	 */
	@Override
	public void setHorizontalTextPosition(int position) {

		horizontalPositionSet = true;
		super.setHorizontalTextPosition(position);
	}

	/**
	 * Configures this renderer to display the header value together with the icon matching the column's sort order.
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

		CezanneJVMInternals jvm = CezanneJVMInternals.get();

		Icon sortIndicatorIcon = null;

		boolean isPaintingForPrint = false;

		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {

				Color fgColor = null;
				Color bgColor = null;

				if (hasFocus) {
					fgColor = DefaultLookup.getColor(this, ui, lookupKeys[2]);
					bgColor = DefaultLookup.getColor(this, ui, lookupKeys[1]);
				}

				if (fgColor == null)
					fgColor = header.getForeground();
				if (bgColor == null)
					bgColor = header.getBackground();
				setForeground(fgColor);
				setBackground(bgColor);

				setFont(header.getFont());

				isPaintingForPrint = header.isPaintingForPrint();
			}

			if (!isPaintingForPrint && table.getRowSorter() != null) {
				if (!horizontalPositionSet) {
					setHorizontalTextPosition(SwingConstants.LEADING);
				}
				SortOrder sortOrder = getSortOrder2(table, column);
				if (sortOrder != null) {
					switch (sortOrder) {
						case ASCENDING:
							sortIndicatorIcon = jvm.getDefaultLookupIcon(this, ui, lookupKeys[6], null);
							break;
						case DESCENDING:
							sortIndicatorIcon = jvm.getDefaultLookupIcon(this, ui, lookupKeys[4], null);
							break;
						case UNSORTED:
							sortIndicatorIcon = jvm.getDefaultLookupIcon(this, ui, lookupKeys[0], null);
							break;
					}
				}
			}
		}

		setText((value == null) ? "" : value.toString());
		setIcon(sortIndicatorIcon);
		currentIcon = sortIndicatorIcon;

		Border border = null;
		if (hasFocus) {
			border = jvm.getDefaultLookupBorder(this, ui, lookupKeys[3], null);
		}
		if (border == null) {
			border = jvm.getDefaultLookupBorder(this, ui, lookupKeys[5], null);
		}
		setBorder(border);

		return this;
	}

	/**
	 * Gets the sortorder value of the given column from the supplied table.
	 * @param table 		a JTable
	 * @param columnIndex column index in table coordinates
	 * @return the sort order of the current column or null if this column isn't part of the current sort columns or the table has no RowSorter
	 */
	public static SortOrder getSortOrder2(JTable table, int columnIndex) {

		SortOrder sortOrder = null;
		if (table == null || table.getRowSorter() == null) {
			return sortOrder;
		}

		List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
		if (sortKeys.size() > 0) {
			if (sortKeys.get(0).getColumn() == table.convertColumnIndexToModel(columnIndex)) {
				sortOrder = sortKeys.get(0).getSortOrder();
			}
		}
		return sortOrder;
	}

	/**
	 * Paints the sort indicator icon.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {

		CezanneJVMInternals jvm = CezanneJVMInternals.get();

		// determine whether the icon is painted separately at the right edge
		boolean drawIconSeparately = jvm
												.getDefaultLookupBoolean(this, ui, lookupKeys[7], false);
		if (drawIconSeparately && currentIcon != null) {

			// save the true icon and instead use a spacer icon, with the same size
			spacerIcon.width = currentIcon.getIconWidth();
			spacerIcon.height = currentIcon.getIconHeight();
			setIcon(spacerIcon);

			super.paintComponent(g);

			// draw the sort indicator icon in the correct position
			Point iconLocation = getIconLocation(g);
			currentIcon.paintIcon(this, g, iconLocation.x, iconLocation.y);
		} else {
			super.paintComponent(g);
		}
	}

	/**
	 * Gets the location of the current icon.
	 * 
	 * @param g the graphics context
	 * @return a Point describing the icon location
	 */
	protected Point getIconLocation(Graphics g) {

		FontMetrics fm = g.getFontMetrics();
		Rectangle viewRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Rectangle iconRect = new Rectangle();

		Insets i = getInsets();
		viewRect.x = i.left;
		viewRect.y = i.top;
		viewRect.width = getWidth() - (i.left + i.right);
		viewRect.height = getHeight() - (i.top + i.bottom);

		// layout the text and icon
		SwingUtilities.layoutCompoundLabel(this, fm, getText(), currentIcon, getVerticalAlignment(),
					getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), viewRect,
					iconRect, textRect, getIconTextGap());

		int newX = getWidth() - i.right - currentIcon.getIconWidth();
		int newY = iconRect.y;
		return new Point(newX, newY);
	}

	/**
	 * SizedIcon is an icon that returns user specified values for icon width and height.<br>
	 * It's used only for {@link #paintComponent(Graphics)}.
	 */
	protected static class SizedIcon implements Icon, Serializable {
		private static final long	serialVersionUID	= 1L;

		protected int							width;
		protected int							height;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {
			return width;
		}

		@Override
		public int getIconHeight() {
			return height;
		}
	}
}
