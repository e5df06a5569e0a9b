package de.gardarix.cezanne;

import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * An object created from a theme element by its service id.
 *
 * @param <T> the service type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeServiceObject<T> extends CezanneServiceProvider<T> {

	/**
	 * Receives the id of the theme element this object was created from.
	 */
	void setCezanneId(CezanneId id);

	void setParent(T parent);

	void setParameters(PropertyMap2 parameters);
}
