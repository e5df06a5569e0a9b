package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.util.ReflectionHelper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Informs an observer about the changes of one property of a bean.
 *
 * @param <BEAN> Type of the observed bean.
 * @param <PROPERTY> Type of the observed property.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ObserverConnector<BEAN, PROPERTY> implements Binding, PropertyChangeListener {

	protected BEAN bean;

	protected String propertyName;

	protected PropertyChangeListener observer;

	public ObserverConnector(BEAN bean, String propertyName, PropertyChangeListener observer) {
		this.bean = bean;
		this.propertyName = propertyName;
		this.observer = observer;
		// The listener is not tied to propertyName here; propertyChange filters by name.
		ReflectionHelper.addChangeListener(bean, this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// events without a name may concern any property
		if (name == null || name.equals(propertyName)) {
			// The observer gets the original event unchanged.
			observer.propertyChange(evt);
		}
	}

	@Override
	public void release() {
		ReflectionHelper.removeChangeListener(bean, this);
	}
}
