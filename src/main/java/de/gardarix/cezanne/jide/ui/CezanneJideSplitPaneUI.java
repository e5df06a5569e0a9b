package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;

import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI of a {@link JideSplitPane}; its dividers set the divider size of their style.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideSplitPaneUI extends CezannePanelUI {

	/**
	 * Swing's UIManager finds this static createUI(JComponent) by reflection and calls it with the
	 * component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideSplitPaneUI();
	}

	/**
	 * Gives the split pane the divider size, if it differs.
	 */
	public void setDividerSize(int size) {
		// The cast holds only while this UI is installed on a JideSplitPane; on any other
		// component it throws ClassCastException.
		JideSplitPane splitPane = (JideSplitPane) getJComponent();
		// A restyle with an unchanged size leaves the split pane untouched.
		if (splitPane.getDividerSize() != size) {
			splitPane.setDividerSize(size);
		}
	}
}
