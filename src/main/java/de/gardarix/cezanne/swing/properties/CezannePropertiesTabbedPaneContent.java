package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of the content area of tabbed panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneContent {
}
