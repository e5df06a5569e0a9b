package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

/**
 * A layout wrapper that can hand back the layout it wraps.
 */
@CodeGroup("cezanne-core")
public interface RestorableLayout {

	/**
	 * Returns the unwrapped layout to put back, or null if there is nothing to restore.
	 */
	LayoutManager getOriginalLayout();
}
