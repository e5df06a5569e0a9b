// Stand-in for the commercial JIDE Docking interface com.jidesoft.docking.event.DockableFrameListener: only the members this project calls.
package com.jidesoft.docking.event;

import java.util.EventListener;

/** Told when a frame was auto-hidden and when an auto-hidden frame slides out. */
public interface DockableFrameListener extends EventListener {

	void dockableFrameAutohideShowing(DockableFrameEvent e);

	void dockableFrameAutohidden(DockableFrameEvent e);
}
