package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.util.DelegatingRepaintManager;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Switches the detection of Swing access outside the event dispatch thread on or off. While on, a repaint manager
 * prints the stack of each invalidation or repaint request made on another thread.
 */
@CodeGroup("cezanne-devtools")
public class ThreadViolationDetectionAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** the tools this action belongs to; it acts only while they are installed */
	protected CezanneDeveloperTools tools;

	/** the installed detector, or null while the detection is off */
	protected Detector detector;

	public ThreadViolationDetectionAction(CezanneDeveloperTools tools) {
		this.tools = tools;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The detector reference is the on/off state: present means installed.
		if (detector != null) {
			detector.stop();
			detector = null;
		} else if (tools.getLookAndFeel() != null) {
			detector = new Detector();
			detector.start();
		}
	}

	// --------------------------------------------------------------- classes

	/**
	 * Reports the calls of its checked methods that are made outside the event dispatch thread.
	 */
	protected static class Detector extends DelegatingRepaintManager {

		protected void start() {
			install();
		}

		protected void stop() {
			uninstall();
		}

		protected void check() {
			// Only reports: the stack goes to standard error and the call is still passed on.
			if (!SwingUtilities.isEventDispatchThread()) {
				Thread.dumpStack();
			}
		}

		@Override
		public void addInvalidComponent(JComponent component) {
			// Checked before delegating, so the dumped stack shows the offending caller.
			check();
			super.addInvalidComponent(component);
		}

		@Override
		public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
			check();
			super.addDirtyRegion(component, x, y, w, h);
		}
	}
}
