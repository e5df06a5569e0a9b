// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.DefaultDockingManager: only the members this project calls,
// plus what a test needs to dock, auto-hide and slide out a frame.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.SidePaneItem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

/** A docking manager with a main panel, docked frames side by side and four auto-hide bars. */
public class DefaultDockingManager implements DockingManager {

	private final List<DockableFrameListener> listeners = new CopyOnWriteArrayList<DockableFrameListener>();

	private final AutoHideContainer[] autoHideContainers = { new AutoHideContainer(SwingConstants.TOP),
			new AutoHideContainer(SwingConstants.BOTTOM), new AutoHideContainer(SwingConstants.RIGHT),
			new AutoHideContainer(SwingConstants.LEFT) };

	private final JPanel docked = new JPanel(new GridLayout(1, 0));

	private final SlidingOverFrameContainer slidingContainer = new SlidingOverFrameContainer();

	private final MainPanel mainPanel = new MainPanel();

	/** The panel in which the manager lays out its frames. */
	public class MainPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		MainPanel() {
			super(new BorderLayout());
			JPanel workspace = new JPanel();
			workspace.setLayout(new OverlayLayout(workspace));
			workspace.add(docked);
			add(workspace, BorderLayout.CENTER);
			add(autoHideContainers[0], BorderLayout.NORTH);
			add(autoHideContainers[1], BorderLayout.SOUTH);
			add(autoHideContainers[2], BorderLayout.EAST);
			add(autoHideContainers[3], BorderLayout.WEST);
		}

		public DockingManager getDockingManager() {
			return DefaultDockingManager.this;
		}
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/** Docks the frame in the main panel. */
	public void addFrame(DockableFrame frame) {
		frame.dockingManager = this;
		docked.add(frame);
		mainPanel.revalidate();
	}

	/** Moves the frame into the auto-hide bar of a side (1 north, 2 south, 4 east, 8 west). */
	public void autohideFrame(DockableFrame frame, int side) {
		frame.dockingManager = this;
		removeFromParent(frame);
		getAutoHideContainer(side).addItem(new SidePaneItem(frame.getName(), null, frame));
		fire(frame, false);
	}

	/** Shows an auto-hidden frame over the other frames. */
	public void showAutohideFrame(DockableFrame frame) {
		removeFromParent(frame);
		slidingContainer.add(frame);
		if (slidingContainer.getParent() == null) {
			docked.getParent().add(slidingContainer, 0);
		}
		mainPanel.revalidate();
		mainPanel.repaint();
		fire(frame, true);
	}

	private void removeFromParent(DockableFrame frame) {
		Container parent = frame.getParent();
		if (parent != null) {
			parent.remove(frame);
			parent.revalidate();
			parent.repaint();
		}
	}

	private void fire(DockableFrame frame, boolean showing) {
		DockableFrameEvent event = new DockableFrameEvent(frame);
		for (DockableFrameListener l : listeners) {
			if (showing) {
				l.dockableFrameAutohideShowing(event);
			} else {
				l.dockableFrameAutohidden(event);
			}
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
		listeners.add(l);
	}

	@Override
	public void removeDockableFrameListener(DockableFrameListener l) {
		listeners.remove(l);
	}
}
