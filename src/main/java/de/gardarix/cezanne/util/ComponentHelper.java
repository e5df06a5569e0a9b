package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Attaches per-component listeners; subclasses override {@link #install(JComponent)} and {@link #uninstall(JComponent)}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ComponentHelper {

	public ComponentHelper() {
	}

	/**
	 * No-op hooks, so subclasses override only what they need; uninstall should undo install.
	 */
	public void install(JComponent c) {
	}

	public void uninstall(JComponent c) {
	}

}
