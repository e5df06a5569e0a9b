package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.SwingUtilities;

/**
 * Event-thread helpers.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class UiUtil {

	private UiUtil() {
	}

	/** @return true when the caller is not on the event dispatch thread */
	public static boolean shouldInvokeLater() {
		// Callers that get true must post their UI work to the event thread, for example with
		// SwingUtilities.invokeLater.
		return !SwingUtilities.isEventDispatchThread();
	}

}
