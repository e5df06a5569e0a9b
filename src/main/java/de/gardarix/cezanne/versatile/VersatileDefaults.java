package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Map;

/**
 * The UI defaults of the versatile components, the counterpart of the Swing defaults: the UI class
 * ID of each versatile region that names its delegate mapped to the delegate's class name, and the
 * delegates of the InfoNode and NetBeans components.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class VersatileDefaults {

	/**
	 * Per library: a class of it, then pairs of UI class ID (for panels, which share "PanelUI", the class
	 * name that CezannePanelUI.createUI looks up) and delegate class name.
	 */
	private static final String[][] LIBRARIES = {
			{ "net.infonode.docking.RootWindow", "net.infonode.docking.RootWindow", "de.gardarix.cezanne.infonode.RootWindowUi",
					"net.infonode.tabbedpanel.TabbedPanel", "de.gardarix.cezanne.infonode.CezanneTabbedPanelUI" },
			{ "org.netbeans.swing.tabcontrol.TabbedContainer",
					"TabbedContainerUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI",
					"SlidingButtonUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansSlidingButtonUI",
					"EditorTabDisplayerUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansEditorTabDisplayerUI" } };

	/**
	 * Region entries go in first. A library entry with the same key replaces the region's entry.
	 */
	public void fill(Map<Object, Object> entries) {
		for (CezanneRegion region : CezanneUtil.getRegions(VersatileRegions.class)) {
			// Subregions, and regions that lack either a class ID or a class name, add nothing.
			if (!region.isSubregion() && region.getUiClassId() != null && region.getUiClassName() != null) {
				entries.put(region.getUiClassId(), region.getUiClassName());
			}
		}
		for (String[] library : LIBRARIES) {
			// added only while the library is on the class path
			if (CezanneClassLoader.getClassLoader().getResource(library[0].replace('.', '/') + ".class") != null) {
				// After the first entry, names must come in pairs; an odd count would read past
				// the end of the row.
				for (int i = 1; i < library.length; i += 2) {
					entries.put(library[i], library[i + 1]);
				}
			}
		}
	}
}
