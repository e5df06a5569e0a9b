/*
 * Holds a single Integer style property, keyed by the region name CollapsiblePaneContainer
 * followed by .gap.
 */
package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of collapsible pane containers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesCollapsiblePaneContainer {
	CezanneProperty<Integer> GAP = new CezanneProperty<Integer>("CollapsiblePaneContainer.gap", Integer.class, null);
}
