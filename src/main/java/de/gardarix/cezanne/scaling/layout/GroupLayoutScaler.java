package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;

import javax.swing.GroupLayout;

/**
 * Wraps a {@link GroupLayout}; its explicit gaps are not reachable from outside, and changing its layout style would revalidate the host.
 */
@CodeGroup("cezanne-core")
public class GroupLayoutScaler extends AbstractLayoutScaler<GroupLayout> {

	/**
	 * Overrides neither applyScale nor restoreValues, so no value of the layout is changed here.
	 */
	public GroupLayoutScaler(final GroupLayout layout, final Container container) {
		super(layout, container);
	}
}
