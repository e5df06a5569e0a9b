package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is a simple DefaultTableCellRenderer which draws an icon instead of "true" and an empty cell otherwise.
 */
@CodeGroup("cezanne-devtools")
public class CheckIconRenderer extends DefaultTableCellRenderer {
	private static final long		serialVersionUID	= 1L;
	protected Icon							checkIcon;

	private static final String	checkIconKey		= "";

	/**
	 * Create a new instance of CheckIconRenderer
	 */
	public CheckIconRenderer() {
		super();
		setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		setVerticalAlignment(DefaultTableCellRenderer.CENTER);
	}

	/**
	 * Shows the icon for Boolean.TRUE and no icon for any other value; no text is set.
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	protected void setValue(Object value) {

		Icon icon = null;
		if (Boolean.TRUE.equals(value)) {
			if (checkIcon == null) {
				checkIcon = CezanneThemeDesigner.loadIcon(checkIconKey);
			}
			icon = checkIcon;
		}
		setIcon(icon);
	}
}
