package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hotkey action for a remote build of the test application. No such build is reachable from the look and feel, so
 * the action does nothing.
 */
@CodeGroup("cezanne-devtools")
public class TestAppRemoteBuildAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound to a hotkey, the key stroke is still consumed, but nothing else happens.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to build against
	}
}
