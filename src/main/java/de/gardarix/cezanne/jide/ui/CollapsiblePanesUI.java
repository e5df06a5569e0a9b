/*
 * Cezanne UI for JIDE CollapsiblePanes that builds its context from the collapsible-panes defaults
 * and, after each style install, copies the style's gap value onto the component.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePanes;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JPanel;

@CodeGroup("cezanne-jide-components")
public class CollapsiblePanesUI extends CezannePanelUI implements CezannePropertiesCollapsiblePaneContainer {
	@Override
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext(this, c, VersatileDefaults2.COLLAPSIBLE_PANES);
	}

	@Override
	public void installStyle(CezanneContext<JPanel> c, boolean ignoreUpdate, boolean ignoreDefaultUpdate) {
		super.installStyle(c, ignoreUpdate, ignoreDefaultUpdate);
		applyGap(c);
	}

	protected void applyGap(CezanneContext<JPanel> c) {
		// A null gap leaves the component's gap unchanged; a failing cast or setter, such as on a
		// panel that is not a CollapsiblePanes, is silently ignored.
		Integer gap = GAP.get(c);
		if (gap != null) {
			try {
				((CollapsiblePanes)c.getComponent()).setGap(gap.intValue());
			} catch (Exception ex) {
				// ignored
			}
		}
	}
}
