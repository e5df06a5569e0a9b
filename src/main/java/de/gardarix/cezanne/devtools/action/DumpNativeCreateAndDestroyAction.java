package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;

import javax.swing.AbstractAction;

/**
 * Switches a console dump on or off that reports each component whose native resources are created (it becomes
 * displayable) or destroyed.
 */
@CodeGroup("cezanne-devtools")
public class DumpNativeCreateAndDestroyAction extends AbstractAction implements AWTEventListener {

	private static final long serialVersionUID = 1L;

	/** true while the dump is on */
	protected boolean dumping;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag keeps add and remove paired, so the listener is never registered twice.
		dumping = !dumping;
		if (dumping) {
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.HIERARCHY_EVENT_MASK);
		} else {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		}
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// The cast relies on the listener being registered only with the hierarchy event mask.
		HierarchyEvent e = (HierarchyEvent) event;
		// Hierarchy events also report parent and showing changes; only displayability changes are
		// printed.
		if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
			Component c = e.getComponent();
			System.out.println((c.isDisplayable() ? "created: " : "destroyed: ") + c);
		}
	}
}
