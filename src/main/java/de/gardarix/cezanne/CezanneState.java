package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Computes the basic state bits of a component: 1 disabled, 2 rollover, 8 focused.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneState {

	private CezanneState() {
	}

	public static int getComponentState(CezanneUI<?> ui) {
		JComponent c = ui.getJComponent();
		if (!c.isEnabled()) {
			// Disabled decides alone: a disabled component reports 1, never with the focus or
			// rollover bits.
			return 1;
		}
		int state = c.isFocusOwner() ? 8 : 0;
		// For example, focused and rolled over gives 8 | 2 = 10.
		return ui.isRollover() ? state | 2 : state;
	}
}
