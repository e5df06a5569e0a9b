// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.DockableFrame: only the members this project calls.
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A frame that a docking manager docks, auto-hides or slides out. Its name is its key. */
public class DockableFrame extends JPanel {
	private static final long serialVersionUID = 1L;

	DockingManager dockingManager;

	public DockableFrame(String key) {
		super(new BorderLayout());
		setName(key);
	}

	/** The manager that owns the frame, or null before a manager took it. */
	public DockingManager getDockingManager() {
		return dockingManager;
	}
}
