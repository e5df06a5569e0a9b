/*
 * Declares list style properties as implicitly public static final constants, keyed under "List."
 * with a value class and default each.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of lists.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesList {
	/**
	 * Default is null rather than a number.
	 */
	CezanneProperty<Integer> FIXED_CELL_HEIGHT = new CezanneProperty<Integer>("List.fixedCellHeight", Integer.class, null);
	/**
	 * The default is one CezanneListService created when this interface is initialized, so every
	 * use of the default shares that instance.
	 */
	CezanneProperty<CezanneListService> LIST_SERVICE = new CezanneProperty<CezanneListService>("List.listService", CezanneListService.class, new CezanneListService());
	CezanneProperty<Boolean> STYLED_RENDERER = new CezanneProperty<Boolean>("List.styledRenderer", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> RENDERER_FLAG = new CezanneProperty<Boolean>("List.rendererFlag", Boolean.class, Boolean.FALSE);
}
