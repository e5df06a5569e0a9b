/*
 * Holds a single Integer style property whose key starts with DockingRoot, the name of the region
 * that refers to this interface.
 */
package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of the docking root.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesDockingRoot {
	CezanneProperty<Integer> EDGE_RESIZE_DISTANCE = new CezanneProperty<Integer>("DockingRoot.edgeResizeDistance", Integer.class, null);
}
