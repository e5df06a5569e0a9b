package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A UI delegate that overrides the name, tag, bounds and colors of its region.
 *
 * @param <T> the component type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneRegionUI2<T extends JComponent> extends CezanneUI<T> {

	String getRegionName();

	String getRegionTag();

	/**
	 * In CezanneRegionUI this defaults to the whole component with its origin at 0,0.
	 */
	Rectangle getRegionBounds();

	/** The color for the usage; implementations ask their context with {@code getColor(usage, false)}. */
	Color getColor(ColorUsage usage);
}
