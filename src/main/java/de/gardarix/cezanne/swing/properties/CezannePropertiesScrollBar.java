/*
 * Declares scroll bar style properties keyed under "ScrollBar.", each with a value class and
 * default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of scroll bars.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesScrollBar {
	/**
	 * Default 16, passed as an int and autoboxed to Integer.
	 */
	CezanneProperty<Integer> THICKNESS = new CezanneProperty<Integer>("ScrollBar.thickness", Integer.class, 16);
	CezanneProperty<Boolean> REPAINT_TRACK = new CezanneProperty<Boolean>("ScrollBar.repaintTrack", Boolean.class, Boolean.TRUE);
	/**
	 * This and SUPPORTS_ABSOLUTE_POSITIONING default to false, while REPAINT_TRACK defaults to
	 * true.
	 */
	CezanneProperty<Boolean> REPAINT_ALL = new CezanneProperty<Boolean>("ScrollBar.repaintAll", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> SUPPORTS_ABSOLUTE_POSITIONING = new CezanneProperty<Boolean>("ScrollBar.supportsAbsolutePositioning", Boolean.class, Boolean.FALSE);
}
