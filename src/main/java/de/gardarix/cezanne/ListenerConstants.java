package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Shared stateless listeners.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class ListenerConstants {

	/** Sets the rollover flag of a {@link StyleAware} UI when the mouse enters or exits. */
	public static final MouseListener ROLLOVER_LISTENER = new MouseAdapter() {

		// The listener keeps no per-component state, so one instance can be added to many
		// components; enter and exit only set the UI flag.
		@Override
		public void mouseEntered(MouseEvent e) {
			setRollover(e, true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setRollover(e, false);
		}

		private void setRollover(MouseEvent e, boolean rollover) {
			// Only Swing components whose UI implements StyleAware are updated; other sources are
			// ignored.
			if (e.getSource() instanceof JComponent) {
				Object ui = ((JComponent) e.getSource()).getUI();
				if (ui instanceof StyleAware) {
					((StyleAware) ui).setRollover(rollover);
				}
			}
		}
	};

	/** The listener text components add or remove depending on a style property. */
	public static final MouseListener MOUSE_LISTENER = ROLLOVER_LISTENER;

	private ListenerConstants() {
	}
}
