/*
 * Declares the regions as interface constants, so each is created once when the interface is
 * initialised. Any implementing class, such as VersatileRegions, then inherits them as its own
 * static fields.
 */
package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Regions of the versatile components: docking windows and their parts, whichever docking
 * framework (InfoNode, JIDE, NetBeans) provides them. {@link VersatileRegions} registers them.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface VersatileDefaults2 {
	/**
	 * The first string matches the key prefix of the properties interface named last, as the key
	 * DockingRoot.edgeResizeDistance shows; regions that pass null there, such as SLIDING_BUTTON,
	 * have no properties interface.
	 */
	CezanneRegion DOCK_PANEL = new CezanneRegion("DockingRoot", false, null, null,
			"de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot");
	CezanneRegion FLOATING_WINDOW = new CezanneRegion("DockingFloatingWindow", true, null, null, null);
	CezanneRegion WINDOW_AREA = new CezanneRegion("DockingWindowArea", true, null, null, null);
	CezanneRegion DRAG_RECTANGLE = new CezanneRegion("DockingDragOverlay", true, null, null, null);
	CezanneRegion DOCKING_VIEW = new CezanneRegion("DockingView", false, null, null,
			"de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingView");
	CezanneRegion DOCKING_FAST_VIEW = new CezanneRegion("DockingFastView", false, null, null,
			"de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingFastView");
	CezanneRegion SLIDING_BUTTON = new CezanneRegion("DockingSideBarButton", false, null, null, null);
	CezanneRegion COLLAPSIBLE_PANES = new CezanneRegion("CollapsiblePaneContainer", false, null, null,
			"de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer");
}
