/*
 * Internal frame UI that keeps the basic behaviour and replaces only the title bar. Swing calls
 * createUI reflectively for each internal frame. When the basic UI builds its north pane,
 * createNorthPane supplies a CezanneInternalFrameTitlePane.
 */
package de.gardarix.cezanne.swing.internalframe;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * UI of an internal frame: the basic one with a {@link CezanneInternalFrameTitlePane} as title bar.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneInternalFrameUI extends BasicInternalFrameUI {

	public CezanneInternalFrameUI(JInternalFrame b) {
		super(b);
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// The cast requires a JInternalFrame, the component type this UI is registered for under
		// InternalFrameUI.
		return new CezanneInternalFrameUI((JInternalFrame) c);
	}

	@Override
	protected JComponent createNorthPane(JInternalFrame w) {
		// Also stored in the inherited titlePane field, so the basic UI's code that uses titlePane
		// sees this pane.
		titlePane = new CezanneInternalFrameTitlePane(w);
		return titlePane;
	}
}
