/*
 * Exposes the current value of a BoundedRangeModel as an observable Integer: reads and writes go
 * straight to the model, and its change events are passed on through the inherited holder until
 * release removes the listener.
 */
package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adapts the value of a {@link BoundedRangeModel} to a ValueModel&lt;Integer&gt;.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BoundedRangeModelAdapter extends ValueHolder<Integer> implements Binding, ChangeListener {

	protected BoundedRangeModel model;

	public BoundedRangeModelAdapter(BoundedRangeModel model) {
		super(model.getValue());
		this.model = model;
		model.addChangeListener(this);
	}

	@Override
	public Integer getValue() {
		return model.getValue();
	}

	@Override
	public void setValue(Integer value) {
		// A null write is ignored, since the model holds a plain int.
		if (value != null) {
			model.setValue(value);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on any model change, including extent or range changes.
		super.setValue(model.getValue());
	}

	@Override
	public void release() {
		model.removeChangeListener(this);
	}
}
