// Stand-in for the commercial JIDE Docking class com.jidesoft.plaf.basic.BasicDockableFrameTitlePane: only the members this project calls.
package com.jidesoft.plaf.basic;

import javax.swing.JButton;
import javax.swing.JComponent;

/** The title bar of a DockableFrame. */
public class BasicDockableFrameTitlePane extends JComponent {
	private static final long serialVersionUID = 1L;

	/** A button of the title bar that takes no focus; its type (0-7) says which button it is. */
	public abstract static class NoFocusButton extends JButton {
		private static final long serialVersionUID = 1L;

		public abstract int getType();
	}
}
