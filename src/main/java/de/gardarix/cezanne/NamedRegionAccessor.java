/*
 * Wraps another region accessor so that a region is reported under a fixed name. getName ignores
 * its arguments and returns the name given to the constructor. Region, tag, orientation,
 * direction, custom binding value, bounds, state and style name are all forwarded unchanged to the
 * delegate, with the same arguments. A ContextStyleQuery built on this accessor therefore carries
 * the fixed name as its name qualifier, while every other qualifier still comes from the delegate.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A region accessor that reports a fixed name and delegates everything else.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class NamedRegionAccessor implements CezanneRegionAccessor {

	/**
	 * Must not be null, since every method except getName dereferences it.
	 */
	protected final CezanneRegionAccessor delegate;
	/**
	 * May be null; getName then returns null as is.
	 */
	protected final String name;

	public NamedRegionAccessor(CezanneRegionAccessor delegate, String name) {
		this.delegate = delegate;
		this.name = name;
	}

	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getRegion(laf, component, ui);
	}

	@Override
	public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		// The same name for every look and feel, component and UI, whatever the delegate would
		// report.
		return name;
	}

	@Override
	public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getTag(laf, component, ui);
	}

	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getOrientation(laf, component, ui);
	}

	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getDirection(laf, component, ui);
	}

	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getCustomStyleBindingValue(laf, component, ui);
	}

	@Override
	public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getBounds(laf, component, ui);
	}

	@Override
	public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getState(laf, component, ui);
	}

	@Override
	public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getStyleName(laf, component, ui);
	}
}
