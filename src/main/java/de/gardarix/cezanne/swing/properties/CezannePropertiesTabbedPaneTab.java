/*
 * Declares style properties of tabbed pane tabs under the "TabbedPaneTab." prefix, all of them
 * Integer-valued.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of the tabs of tabbed panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneTab {
	CezanneProperty<Integer> TAB_INSET = new CezanneProperty<Integer>("TabbedPaneTab.tabInset", Integer.class, 0);
	/**
	 * Defaults to 4, while TAB_INSET and TAB_SPACING default to 0.
	 */
	CezanneProperty<Integer> ICON_TEXT_GAP = new CezanneProperty<Integer>("TabbedPaneTab.iconTextGap", Integer.class, 4);
	CezanneProperty<Integer> TAB_SPACING = new CezanneProperty<Integer>("TabbedPaneTab.tabSpacing", Integer.class, 0);
}
