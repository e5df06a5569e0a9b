package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Adapts the selected item of a {@link ComboBoxModel} to a ValueModel.
 *
 * @param <PROPERTY> Type of the items.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ComboBoxModelAdapter<PROPERTY> extends ValueHolder<PROPERTY> implements Binding, ListDataListener {

	protected ComboBoxModel<PROPERTY> model;

	public ComboBoxModelAdapter(ComboBoxModel<PROPERTY> model) {
		// Must be set first, because getValue reads it.
		this.model = model;
		// Assigned to the field rather than through setValue, which here would write the model
		// instead of the holder.
		value = getValue();
		model.addListDataListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public PROPERTY getValue() {
		// Unchecked: the model returns the selection as Object, and items are taken to be of type
		// PROPERTY.
		return (PROPERTY) model.getSelectedItem();
	}

	@Override
	public void setValue(PROPERTY value) {
		// A DefaultComboBoxModel reports the new selection through contentsChanged, which updates
		// the holder.
		model.setSelectedItem(value);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		// Any content change may mean a new selection, so the selection is read again.
		super.setValue(getValue());
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// the selection is reported through contentsChanged
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		// the selection is reported through contentsChanged
	}

	@Override
	public void release() {
		model.removeListDataListener(this);
	}
}
