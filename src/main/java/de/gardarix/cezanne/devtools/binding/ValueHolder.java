package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

@PrivateAPI
@CodeGroup("cezanne-devtools")
/**
 * A ValueModel that holds a value. Clients
 * receive changes in the value of this holder via property change events.
 *
 * @param <T> Type of the encapsulated attribute.
 */
public class ValueHolder<T>
	implements ValueModel<T>
{
	@PrivateAPI
	protected T value;
	
	@PrivateAPI
	protected PropertyChangeSupport pcs;
	
	private static final String valueProperty = decode("");
	
	@PrivateAPI
	public ValueHolder() 
	{
		this(null);
	}
	
	@PrivateAPI
	public ValueHolder(T value) {
		this.value = value;
		pcs = new PropertyChangeSupport(this);
	}

	/* Decodes a string constant that is stored XOR-encoded with a five-value key. */
	private static String decode(String encoded) {
		int[] key = { 7, 80, 62, 68, 17 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		Object oldVal = this.value;
		this.value = value;
		if (oldVal != null || value != null)
		{
			pcs.firePropertyChange(valueProperty, oldVal, value);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
	
}
