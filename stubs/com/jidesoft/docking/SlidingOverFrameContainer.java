// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.SlidingOverFrameContainer: only the members this project calls.
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The temporary parent of an auto-hidden frame while it is shown over the other frames. */
public class SlidingOverFrameContainer extends JPanel {
	private static final long serialVersionUID = 1L;

	public SlidingOverFrameContainer() {
		super(new BorderLayout());
	}
}
