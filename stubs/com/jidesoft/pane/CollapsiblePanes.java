// Stand-in for the commercial JIDE class com.jidesoft.pane.CollapsiblePanes: only the members this project calls.
package com.jidesoft.pane;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.JPanel;

/** A panel that stacks collapsible panes vertically, with a gap between them. */
public class CollapsiblePanes extends JPanel {
	private static final long serialVersionUID = 1L;

	public CollapsiblePanes() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
	}

	/** Sets the vertical gap in pixels between the stacked panes. */
	public void setGap(int gap) {
		((JideBoxLayout) getLayout()).setGap(gap);
		revalidate();
	}
}
