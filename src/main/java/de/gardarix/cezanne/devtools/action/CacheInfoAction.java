package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Prints the state of the caches registered with the current look and feel to the console.
 */
@CodeGroup("cezanne-devtools")
public class CacheInfoAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		// Without a Cezanne look and feel there are no registered caches, so nothing is printed.
		if (laf == null) {
			return;
		}
		for (CezanneCache cache : laf.getRegisteredCaches()) {
			System.out.println(cache.describe());
		}
	}
}
