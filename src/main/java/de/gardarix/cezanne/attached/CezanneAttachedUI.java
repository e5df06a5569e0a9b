package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneRegionUI2;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A UI delegate attached to a component beside its ordinary UI. Its name and tag overrides are
 * the region name and tag.
 *
 * @param <T> the component type.
 */
@CodeGroup("cezanne-core")
public interface CezanneAttachedUI<T extends JComponent> extends CezanneRegionUI2<T> {

	void installUI(JComponent c);

	void uninstallUI(JComponent c);

	@Override
	Color getColor(ColorUsage usage);

	String getName2();

	String getTag();

	@Override
	Rectangle getRegionBounds();

	@Override
	default String getRegionName() {
		// The region name is whatever getName2 returns, so changing getName2 renames the region.
		return getName2();
	}

	@Override
	default String getRegionTag() {
		// Likewise the region tag is whatever getTag returns.
		return getTag();
	}
}
