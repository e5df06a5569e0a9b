// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.event.DockableFrameEvent: only the members this project calls.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

/** An event of a dockable frame, its source. */
public class DockableFrameEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public DockableFrameEvent(DockableFrame source) {
		super(source);
	}
}
