/*
 * Lookups that style rules bind against. Each takes the same look and feel, component and UI, and
 * returns one qualifier of the component's region, from identifying strings to bounds and state
 * bits. The interface fixes only the signatures, so how each value is derived and how null is
 * handled is up to the implementations.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Supplies the region qualifiers the style rules bind against.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneRegionAccessor {

	CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

	String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
}
