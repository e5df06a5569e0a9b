// Stand-in for the commercial JIDE class com.jidesoft.tooltip.BalloonTip: only the members this project calls.
package com.jidesoft.tooltip;

import javax.swing.JComponent;

/** A balloon-shaped tip, shown as the content of a JidePopup. The project only tests for this type. */
public class BalloonTip extends JComponent {
	private static final long serialVersionUID = 1L;
}
