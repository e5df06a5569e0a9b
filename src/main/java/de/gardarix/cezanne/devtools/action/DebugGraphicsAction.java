package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DebugGraphics;
import javax.swing.JRootPane;

/**
 * Switches Swing's debug graphics on or off for the active window: while on, each drawing operation of the window's
 * components is logged to the console.
 */
@CodeGroup("cezanne-devtools")
public class DebugGraphicsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		JRootPane rootPane = CezanneJavaUtil.getRootPane(window);
		if (rootPane == null) {
			return;
		}
		// Only the log bit decides the direction; switching off sets NONE_OPTION, which clears
		// other debug options as well.
		boolean enable = (rootPane.getDebugGraphicsOptions() & DebugGraphics.LOG_OPTION) == 0;
		rootPane.setDebugGraphicsOptions(enable ? DebugGraphics.LOG_OPTION : DebugGraphics.NONE_OPTION);
		// Repaint so the drawing operations are logged at once rather than on the next paint.
		rootPane.repaint();
	}
}
