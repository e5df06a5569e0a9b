/*
 * Presents the selected state of a Swing button model as a Boolean value: reads and writes go
 * straight to the model, and each model change event is passed to the inherited setValue until
 * release removes the listener.
 */
package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adapts the selection of a {@link ButtonModel} to a ValueModel&lt;Boolean&gt;.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ButtonModelAdapter extends ValueHolder<Boolean> implements Binding, ChangeListener {

	protected ButtonModel model;

	public ButtonModelAdapter(ButtonModel model) {
		super(model.isSelected());
		this.model = model;
		model.addChangeListener(this);
	}

	@Override
	public Boolean getValue() {
		return model.isSelected();
	}

	@Override
	public void setValue(Boolean value) {
		// Only Boolean.TRUE selects; false and null both deselect.
		model.setSelected(Boolean.TRUE.equals(value));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Calls the inherited setValue, because this class's own override would write the model
		// again.
		super.setValue(model.isSelected());
	}

	@Override
	public void release() {
		model.removeChangeListener(this);
	}
}
