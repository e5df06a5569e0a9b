/*
 * Declares table header style properties for a decorator's direction and insets under the
 * "TableHeader." prefix.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of table headers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTableHeader {
	/**
	 * Direction default is EAST.
	 */
	CezanneProperty<CezanneDirection> DECORATOR_DIRECTION = new CezanneProperty<CezanneDirection>("TableHeader.decoratorDirection", CezanneDirection.class, CezanneDirection.EAST);
	/**
	 * Zero insets on all sides by default, as an InsetsUIResource.
	 */
	CezanneProperty<Insets> DECORATOR_INSETS = new CezanneProperty<Insets>("TableHeader.decoratorInsets", Insets.class, new InsetsUIResource(0, 0, 0, 0));
}
