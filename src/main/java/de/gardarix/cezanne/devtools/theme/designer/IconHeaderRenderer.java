package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * IconHeaderRenderer is a column header component in the ThemeDesigner.<br>
 * Instead of a label text it paints an icon centered in the header and shows a tooltip.
 */
@CodeGroup("cezanne-devtools")
public class IconHeaderRenderer extends SortIndicatorHeaderRenderer {
	private static final long	serialVersionUID	= 1L;

	protected static final Border			headerBorder;

	static {
		headerBorder = new EmptyBorder(2, 2, 2, 2);
	}

	/** Icon painted in the center of the header, loaded on first paint */
	protected Icon	helpIcon;

	/**
	 * Create a new instance of IconHeaderRenderer
	 */
	public IconHeaderRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.RIGHT); // aligned to the right
		setVerticalAlignment(SwingConstants.CENTER);
		setToolTipText(labels[1]);
	}

	/**
	 * Set header cellvalue, alignment and format it.<br>
	 * The border is replaced by a fixed empty border.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// fixed padding instead of the looked up border
		setBorder(headerBorder);
		return comp;
	}

	/**
	 * Reset the labeltext to default: no label text.
	 */
	@Override
	public void setText(String text) {
		super.setText("");
	}

	/**
	 * Paints the header and then the icon centered on it.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		// draw the sort indicating icon
		super.paintComponent(g);

		// draw the centered icon
		if (helpIcon == null)
			helpIcon = CezanneThemeDesigner.loadIcon(labels[0]);
		int x = (getWidth() - helpIcon.getIconWidth()) / 2;
		int y = (getHeight() - helpIcon.getIconHeight()) / 2;

		helpIcon.paintIcon(this, g, x, y);
	}

	private static final String[]	labels	= {
												"",
												""
											};

}
