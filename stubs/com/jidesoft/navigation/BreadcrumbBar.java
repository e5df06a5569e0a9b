// Stand-in for the commercial JIDE class com.jidesoft.navigation.BreadcrumbBar: only the members this project calls.
package com.jidesoft.navigation;

import com.jidesoft.icons.JideIconsFactory;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A bar of path buttons. Its separator and drop-down buttons are JideButtons, direct children of
 * the bar, that show exactly the icons returned here.
 */
public class BreadcrumbBar extends JPanel {
	private static final long serialVersionUID = 1L;

	private final Icon nextIcon = JideIconsFactory.getImageIcon(JideIconsFactory.Arrow.RIGHT);

	private final Icon dropDownIcon = JideIconsFactory.getImageIcon(JideIconsFactory.Arrow.DOWN);

	public BreadcrumbBar() {
		super(new FlowLayout(FlowLayout.LEADING, 0, 0));
	}

	/** The icon of the separator buttons that open the next level. */
	public Icon getNextIcon() {
		return nextIcon;
	}

	/** The icon of the drop-down button. */
	public Icon getDropDownIcon() {
		return dropDownIcon;
	}
}
