package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;

import javax.swing.SpringLayout;

/**
 * Wraps a {@link SpringLayout}; its constant springs are combined with component springs and cannot be scaled apart from them.
 */
@CodeGroup("cezanne-core")
public class SpringLayoutScaler extends AbstractLayoutScaler<SpringLayout> {

	/**
	 * Overrides neither applyScale nor restoreValues, so the springs keep their values.
	 */
	public SpringLayoutScaler(final SpringLayout layout, final Container container) {
		super(layout, container);
	}
}
