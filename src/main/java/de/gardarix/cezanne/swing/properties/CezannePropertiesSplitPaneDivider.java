/*
 * Declares split pane divider style properties keyed under "SplitPaneDivider." with value classes
 * and defaults.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of split pane dividers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesSplitPaneDivider {
	/**
	 * Integer defaults of 7 here and 6 for BUTTON_SIZE.
	 */
	CezanneProperty<Integer> DIVIDER_SIZE = new CezanneProperty<Integer>("SplitPaneDivider.dividerSize", Integer.class, 7);
	CezanneProperty<Boolean> SHOW_GRIPPER = new CezanneProperty<Boolean>("SplitPaneDivider.showGripper", Boolean.class, Boolean.FALSE);
	CezanneProperty<Integer> BUTTON_SIZE = new CezanneProperty<Integer>("SplitPaneDivider.buttonSize", Integer.class, 6);
	/**
	 * The only property in this interface with a null default.
	 */
	CezanneProperty<Integer> BUTTON_GAP = new CezanneProperty<Integer>("SplitPaneDivider.buttonGap", Integer.class, null);
}
