/*
 * Makes itself the global repaint manager on install, remembers the previous manager and passes it
 * to setDelegate, which does nothing in this class. The uninstall method reverses these steps.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

import javax.swing.RepaintManager;

/**
 * A {@link RepaintManager} that replaces the current one while installed and restores it afterwards.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ReplacingRepaintManager extends RepaintManager {

	protected RepaintManager replaced;

	protected ReplacingRepaintManager() {
	}

	protected void install() {
		replaced = RepaintManager.currentManager((Component) null);
		setDelegate(replaced);
		RepaintManager.setCurrentManager(this);
	}

	protected void uninstall() {
		// Restores the old manager only while this one is still current, so a manager set later is
		// not replaced.
		if (RepaintManager.currentManager((Component) null) == this)
			RepaintManager.setCurrentManager(replaced);
		replaced = null;
		setDelegate(null);
	}

	protected void setDelegate(RepaintManager delegate) {
	}

}
