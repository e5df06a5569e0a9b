/*
 * Declares style properties of the tabbed pane control box under the "TabbedPaneControlBox."
 * prefix. Directions use CezanneDirection, and gaps use Integer or Dimension.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

/**
 * Style properties of the control box of tabbed panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneControlBox {
	/**
	 * Three properties here take CezanneDirection values: this one, AXIS and DIRECTION, defaulting
	 * to HORIZONTAL, CENTER and NORTH.
	 */
	CezanneProperty<CezanneDirection> BUTTON_DIRECTION = new CezanneProperty<CezanneDirection>("TabbedPaneControlBox.buttonDirection", CezanneDirection.class, CezanneDirection.HORIZONTAL);
	/**
	 * Both Integer gaps, this one and TAB_GAP, default to 0.
	 */
	CezanneProperty<Integer> BUTTON_GAP = new CezanneProperty<Integer>("TabbedPaneControlBox.buttonGap", Integer.class, 0);
	CezanneProperty<CezanneDirection> AXIS = new CezanneProperty<CezanneDirection>("TabbedPaneControlBox.axis", CezanneDirection.class, CezanneDirection.CENTER);
	CezanneProperty<Boolean> ALIGN_ON_BASELINE = new CezanneProperty<Boolean>("TabbedPaneControlBox.alignOnBaseline", Boolean.class, Boolean.FALSE);
	/**
	 * Default is one shared mutable Dimension of 0 by 0.
	 */
	CezanneProperty<Dimension> ICON_GAP = new CezanneProperty<Dimension>("TabbedPaneControlBox.iconGap", Dimension.class, new Dimension(0, 0));
	CezanneProperty<Integer> TAB_GAP = new CezanneProperty<Integer>("TabbedPaneControlBox.tabGap", Integer.class, 0);
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("TabbedPaneControlBox.direction", CezanneDirection.class, CezanneDirection.NORTH);
}
