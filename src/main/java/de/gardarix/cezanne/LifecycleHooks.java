package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * JVM-wide hooks of the initialized look and feel: the focus owner changes the region state,
 * so the old and the new focus owner are repainted.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class LifecycleHooks {

	private static final String FOCUS_OWNER = "permanentFocusOwner";

	/**
	 * Both the old and the new owner are repainted, since both change their region state; null and
	 * non-Swing values are skipped.
	 */
	private static final PropertyChangeListener focusListener = e -> {
		repaint(e.getOldValue());
		repaint(e.getNewValue());
	};

	private LifecycleHooks() {
	}

	private static void repaint(Object c) {
		if (c instanceof JComponent) {
			((JComponent) c).repaint();
		}
	}

	public static void install() {
		// Removing first keeps repeated installs from registering the listener twice.
		uninstall();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FOCUS_OWNER, focusListener);
	}

	/**
	 * Removing a listener that was never added has no effect.
	 */
	public static void uninstall() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FOCUS_OWNER, focusListener);
	}
}
