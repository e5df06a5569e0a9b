// Stand-in for the commercial JIDE Docking interface com.jidesoft.docking.DockingManager: only the members this project calls.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

/** Lays out dockable frames and keeps one auto-hide bar per side. */
public interface DockingManager {

	/** The auto-hide bar of a side: 1 north, 2 south, 4 east, 8 west. */
	AutoHideContainer getAutoHideContainer(int side);

	void addDockableFrameListener(DockableFrameListener l);

	void removeDockableFrameListener(DockableFrameListener l);
}
