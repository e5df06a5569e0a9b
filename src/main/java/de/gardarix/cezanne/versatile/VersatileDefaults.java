package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Map;

/**
 * The UI defaults of the versatile components, the counterpart of the Swing defaults: the UI class
 * ID of each versatile region that names its delegate mapped to the delegate's class name.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class VersatileDefaults {

	public void fill(Map<Object, Object> entries) {
		for (CezanneRegion region : CezanneUtil.getRegions(VersatileRegions.class)) {
			if (!region.isSubregion() && region.getUiClassId() != null && region.getUiClassName() != null) {
				entries.put(region.getUiClassId(), region.getUiClassName());
			}
		}
	}
}
