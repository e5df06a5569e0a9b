package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.plaf.UIResource;

/**
 * Layouts installed by the UI delegates.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneLayouts {

	/** A box layout that the UI recognises as its own. */
	public static class AxisLayout extends BoxLayout implements UIResource {

		private static final long serialVersionUID = 1L;

		/**
		 * BoxLayout throws if this layout is set on a container other than target.
		 */
		public AxisLayout(Container target, int axis) {
			super(target, axis);
		}
	}
}
