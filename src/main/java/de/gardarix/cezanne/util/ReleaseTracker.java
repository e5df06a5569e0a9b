package de.gardarix.cezanne.util;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * Tracks whether a mouse button is held down, so that menus crossed while dragging are armed.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class ReleaseTracker {

	private static final AWTEventListener listener = ReleaseTracker::eventDispatched;

	private static int installCount;

	/**
	 * Written by the listener and read by update without the class lock, hence volatile.
	 */
	private static volatile boolean buttonDown;

	private ReleaseTracker() {
	}

	public static synchronized void install() {
		// Counted so nested installs share one listener; only the first adds it.
		if (installCount++ == 0)
			CezanneJVMInternals.get().addEventListener(listener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public static synchronized void uninstall() {
		// Extra uninstalls are ignored; the last one removes the listener and clears the state so
		// no stale press remains.
		if (installCount > 0 && --installCount == 0) {
			CezanneJVMInternals.get().removeEventListener(listener);
			buttonDown = false;
		}
	}

	/** Arms the item while it is rolled over with a mouse button held down. */
	public static void update(AbstractButton item) {
		ButtonModel m = item.getModel();
		// Disarms the item as soon as the button is up or the pointer leaves.
		m.setArmed(m.isRollover() && buttonDown);
	}

	private static void eventDispatched(AWTEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			buttonDown = true;
		else if (e.getID() == MouseEvent.MOUSE_RELEASED)
			buttonDown = false;
	}

}
