package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.util.ComponentHelper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Watches the root panes of the window support and reports when the window of one changes.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public class RootPaneHelper extends ComponentHelper {

	protected final Win32WindowSupport owner;

	public RootPaneHelper(Win32WindowSupport owner) {
		this.owner = owner;
	}

	@Override
	public void install(JComponent c) {
		// Only root panes may be installed here; any other component throws ClassCastException.
		c.addHierarchyListener(new WindowTracker((JRootPane) c));
	}

	@Override
	public void uninstall(JComponent c) {
		for (HierarchyListener l : c.getHierarchyListeners()) {
			// Only this helper's trackers are removed, so trackers that another helper added to
			// the same pane stay.
			if (l instanceof WindowTracker && ((WindowTracker) l).getOwner() == this) {
				c.removeHierarchyListener(l);
			}
		}
	}

	/**
	 * Remembers the window of a root pane and reports a change of it to the window support.
	 */
	protected class WindowTracker implements HierarchyListener {

		protected final JRootPane rootPane;

		protected Window window;

		protected WindowTracker(JRootPane rootPane) {
			this.rootPane = rootPane;
			// Taken at install, so later events report only real changes. It may be null while the
			// pane has no window.
			this.window = SwingUtilities.getWindowAncestor(rootPane);
		}

		protected RootPaneHelper getOwner() {
			return RootPaneHelper.this;
		}

		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			Window after = SwingUtilities.getWindowAncestor(rootPane);
			// Hierarchy events also fire for showing and hiding; only a change of window is
			// reported. Before or after may be null.
			if (after != window) {
				Window before = window;
				window = after;
				owner.rootPaneWindowChanged(rootPane, before, after);
			}
		}
	}
}
