/*
 * Scales the insets and internal padding in each child's GridBagLayout constraints by a factor,
 * and puts the saved constraints back on restore. applyScale stores each component's unscaled
 * constraints in originals and then installs a scaled clone. restoreValues reinstalls the stored
 * constraints and empties the map.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Scales the insets and internal paddings of the constraints of a {@link GridBagLayout}.
 */
@CodeGroup("cezanne-core")
public class GridBagLayoutScaler extends AbstractLayoutScaler<GridBagLayout> {

	/**
	 * Keyed by component identity, not by equals. It holds the unscaled constraints of each child
	 * until restoreValues clears it.
	 */
	protected final Map<Component, GridBagConstraints> originals = new IdentityHashMap<Component, GridBagConstraints>();

	public GridBagLayoutScaler(final GridBagLayout layout, final Container container) {
		super(layout, container);
	}

	@Override
	protected void applyScale(final float scale) {
		for (Component c : container.getComponents()) {
			GridBagConstraints original = layout.getConstraints(c);
			originals.put(c, original);
			// getConstraints returns a copy, so cloning it leaves the stored original untouched.
			// Only insets, ipadx and ipady are replaced; anchor, fill, weights and grid cells
			// carry over unchanged.
			GridBagConstraints scaled = (GridBagConstraints) original.clone();
			Insets i = original.insets;
			scaled.insets = new Insets(scale(i.top, scale), scale(i.left, scale), scale(i.bottom, scale), scale(i.right, scale));
			scaled.ipadx = scale(original.ipadx, scale);
			scaled.ipady = scale(original.ipady, scale);
			layout.setConstraints(c, scaled);
		}
	}

	@Override
	protected void restoreValues() {
		for (Map.Entry<Component, GridBagConstraints> e : originals.entrySet())
			layout.setConstraints(e.getKey(), e.getValue());
		originals.clear();
	}
}
