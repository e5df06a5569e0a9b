/*
 * Checks on the event dispatch thread that installing the Agilent look and feel makes
 * CezanneJVMInternals.get() return an UnrestrictedJVMInternals whose cache is a
 * DefaultsInitializer, and that restoring the previous look and feel clears that cache. A menu
 * item is sent synthetic left-button presses and releases, and its armed state shows whether the
 * installed look and feel is tracking the mouse.
 */
package de.gardarix.cezanne.jvm;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.uidefaults.DefaultsInitializer;
import de.gardarix.cezanne.util.ReleaseTracker;

class CezanneJVMInternalsTest {

	/**
	 * Sends the item an event of the given id at (2,2), with button 1 held and a click count of 1,
	 * then passes the item to ReleaseTracker.update before the caller reads the model state.
	 */
	static void mouse(JMenuItem item, int id) {
		item.dispatchEvent(new MouseEvent(item, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false,
				MouseEvent.BUTTON1));
		ReleaseTracker.update(item);
	}

	@Test
	void theInstalledLookAndFeelHooksIntoSwingsInternals() throws Exception {
		onEdt(() -> {
			LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
			CezanneJVMInternals jvm = CezanneJVMInternals.get();
			assertInstanceOf(UnrestrictedJVMInternals.class, jvm);
			assertInstanceOf(DefaultsInitializer.class, jvm.getCache());

			// the mouse listener of the installed look and feel tracks held buttons
			JMenuItem item = new JMenuItem("item");
			// The item is marked as under the pointer before the press, and the armed assertions
			// that follow are made in that state.
			item.getModel().setRollover(true);
			mouse(item, MouseEvent.MOUSE_PRESSED);
			assertTrue(item.getModel().isArmed());
			mouse(item, MouseEvent.MOUSE_RELEASED);
			assertFalse(item.getModel().isArmed());

			// Restoring the previous look and feel is what removes the hooks, so the cleared cache
			// and the unarmed item after a fresh press both follow from this line.
			setLookAndFeel(previous);
			assertNull(jvm.getCache());
			mouse(item, MouseEvent.MOUSE_PRESSED);
			assertFalse(item.getModel().isArmed(), "no tracking once uninstalled");
		});
	}
}
