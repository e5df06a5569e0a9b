package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A ValueModel that shows the value of a source model through a {@link ValueConverter} and writes changes back
 * converted backwards.
 *
 * @param <SOURCE> Type of the source values.
 * @param <TARGET> Type of the converted values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ConvertingValueModel<SOURCE, TARGET> extends ValueHolder<TARGET>
	implements Binding, PropertyChangeListener
{
	protected ValueModel<SOURCE> source;

	protected ValueConverter<SOURCE, TARGET> converter;

	public ConvertingValueModel(ValueModel<SOURCE> source, ValueConverter<SOURCE, TARGET> converter) {
		// The parameters are used here because the fields are not yet assigned; the listener is
		// added last.
		super(converter.convert(source.getValue()));
		this.source = source;
		this.converter = converter;
		source.addPropertyChangeListener(this);
	}

	@Override
	public TARGET getValue() {
		// Always read through from the source, so the value stays current even after release.
		return converter.convert(source.getValue());
	}

	@Override
	public void setValue(TARGET value) {
		source.setValue(converter.convertBack(value));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// super.setValue is needed: this class's setValue would write back to the source instead
		// of updating listeners.
		super.setValue(getValue());
	}

	@Override
	public void release() {
		source.removePropertyChangeListener(this);
	}
}
