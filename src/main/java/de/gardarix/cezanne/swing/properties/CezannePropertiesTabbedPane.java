/*
 * Declares the tabbed pane style property that holds a CezanneTabbedPaneService.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of tabbed panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPane {
	/**
	 * Null default, unlike the list service property, which defaults to a shared instance.
	 */
	CezanneProperty<CezanneTabbedPaneService> TABBED_PANE_SERVICE = new CezanneProperty<CezanneTabbedPaneService>("TabbedPane.tabbedPaneService", CezanneTabbedPaneService.class, null);
}
