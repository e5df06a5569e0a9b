// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.event.DockableFrameAdapter: only the members this project calls.
package com.jidesoft.docking.event;

/** A DockableFrameListener whose methods do nothing. */
public class DockableFrameAdapter implements DockableFrameListener {

	@Override
	public void dockableFrameAutohideShowing(DockableFrameEvent e) {
	}

	@Override
	public void dockableFrameAutohidden(DockableFrameEvent e) {
	}
}
