package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;

/**
 * A value that can be read, written and observed. Implementations fire their changes under the value property name
 * of {@link ValueHolder}.
 *
 * @param <T> Type of the value.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface ValueModel<T> {

	T getValue();

	void setValue(T value);

	/**
	 * ConvertingValueModel listens here to follow its source and removes the listener again on
	 * release.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
