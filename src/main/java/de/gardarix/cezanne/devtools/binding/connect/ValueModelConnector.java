package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;

/**
 * Keeps two ValueModels in step: a change in either one sets the other. On creation the second model takes the value
 * of the first.
 *
 * @param <T> Type of the values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueModelConnector<T> implements Binding {

	protected ValueModel<T> model1;

	protected ValueModel<T> model2;

	/**
	 * Kept in fields so release removes the same listener instances.
	 */
	protected PropertyChangeListener listener1 = evt -> copy(model1, model2);

	protected PropertyChangeListener listener2 = evt -> copy(model2, model1);

	/** Set while a value is copied, so the echo of the target model is ignored. */
	protected boolean updating;

	public ValueModelConnector(ValueModel<T> model1, ValueModel<T> model2) {
		this.model1 = model1;
		this.model2 = model2;
		// Runs before the listeners are added, so model1's value wins and nothing echoes back.
		copy(model1, model2);
		model1.addPropertyChangeListener(listener1);
		model2.addPropertyChangeListener(listener2);
	}

	protected void copy(ValueModel<T> from, ValueModel<T> to) {
		// Writing the target fires its listener, which would copy back; the flag breaks that
		// cycle.
		if (updating) {
			return;
		}
		updating = true;
		try {
			// Null values are copied as well.
			to.setValue(from.getValue());
		} finally {
			updating = false;
		}
	}

	@Override
	public void release() {
		model1.removePropertyChangeListener(listener1);
		model2.removePropertyChangeListener(listener2);
	}
}
