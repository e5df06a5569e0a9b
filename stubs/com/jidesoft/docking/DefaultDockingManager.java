// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.DefaultDockingManager: only the members this project calls.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A docking manager with a main panel and four auto-hide bars. */
public class DefaultDockingManager implements DockingManager {

	private final List<DockableFrameListener> listeners = new CopyOnWriteArrayList<DockableFrameListener>();

	private final AutoHideContainer[] autoHideContainers = { new AutoHideContainer(SwingConstants.TOP),
			new AutoHideContainer(SwingConstants.BOTTOM), new AutoHideContainer(SwingConstants.RIGHT),
			new AutoHideContainer(SwingConstants.LEFT) };

	/** The panel in which the manager lays out its frames. */
	public class MainPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		public DockingManager getDockingManager() {
			return DefaultDockingManager.this;
		}
	}

	@Override
	public AutoHideContainer getAutoHideContainer(int side) {
		switch (side) {
			case 1:
				return autoHideContainers[0];
			case 2:
				return autoHideContainers[1];
			case 4:
				return autoHideContainers[2];
			case 8:
				return autoHideContainers[3];
			default:
				return null;
		}
	}

	@Override
	public void addDockableFrameListener(DockableFrameListener l) {
		// This stub stores listeners but never fires auto-hide events to them, unlike JIDE.
		listeners.add(l);
	}

	@Override
	public void removeDockableFrameListener(DockableFrameListener l) {
		listeners.remove(l);
	}
}
