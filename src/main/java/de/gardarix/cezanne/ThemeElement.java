package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A theme element that inherits from a parent through a {@link ParentLink}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ThemeElement {

	ParentLink<?> getParentLink();

	/**
	 * ParentLink calls this with the property name "parent" after the parent has changed.
	 */
	void onParentChanged(ParentLink<?> link, String propertyName);
}
