package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

/**
 * Adapts the committed value of a {@link JFormattedTextField} to a ValueModel.
 *
 * @param <PROPERTY> Type of the field's value.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FormattedTextFieldAdapter<PROPERTY> extends ValueHolder<PROPERTY>
	implements Binding, PropertyChangeListener
{
	/** The bound property of the field that holds its value. */
	protected static final String FIELD_VALUE_PROPERTY = "value";

	protected JFormattedTextField field;

	public FormattedTextFieldAdapter(JFormattedTextField field) {
		this.field = field;
		// Set on the field directly; setValue would write the text field.
		value = getValue();
		// Only the "value" property is watched, which changes when an edit is committed, not on
		// each keystroke.
		field.addPropertyChangeListener(FIELD_VALUE_PROPERTY, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public PROPERTY getValue() {
		// Unchecked: the field's formatter must produce values of type PROPERTY.
		return (PROPERTY) field.getValue();
	}

	@Override
	public void setValue(PROPERTY value) {
		// The field fires a "value" change, and propertyChange then updates the holder.
		field.setValue(value);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.setValue(getValue());
	}

	@Override
	public void release() {
		field.removePropertyChangeListener(FIELD_VALUE_PROPERTY, this);
	}
}
