/*
 * Declares the table style property keyed "Table.rowHeight".
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of tables.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTable {
	/**
	 * Integer default of 16, autoboxed.
	 */
	CezanneProperty<Integer> ROW_HEIGHT = new CezanneProperty<Integer>("Table.rowHeight", Integer.class, 16);
}
