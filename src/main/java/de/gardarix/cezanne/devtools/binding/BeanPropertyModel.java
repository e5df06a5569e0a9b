package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.PropertyAccessor;
import de.gardarix.cezanne.util.ReflectionHelper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
/**
 * A BeanPropertyModel keeps a Bean and a propertyName as well as the current
 * value of that property in its value. Whenever this value changes the model
 * triggers the corresponding change in the bean. Whenever the value changes in
 * the bean (given, the model observes the bean), this class reloads the
 * corresponding property from the registered bean and informs its listeners.
 * 
 * 
 * @param BEAN
 *            type of the bea the actual property defined by {@code propertyName}
 *            must reside in.
 * @param PROPERTY
 *            type of the bean property encapsulated by this valueHolder.
 */
public class BeanPropertyModel<BEAN,PROPERTY> extends ValueHolder<PROPERTY>
		implements Binding, PropertyChangeListener {
	protected BEAN bean;

	protected String propertyName;

	protected PropertyAccessor<BEAN, PROPERTY> accessor;

	protected boolean updatingBean;
	
	protected boolean valueLoaded;

	/* Parts of the error message, stored encoded. */
	private static final String[] messages = { decode(""), decode(""), decode("") };

	@PrivateAPI
	/**
	 * Creates a ValueHolder that binds its value to the property
	 * {@code propertyName} of {@code bean}. The ValueHolder observes the
	 * {@code bean} for value changes.
	 * 
	 * @param bean
	 * @param propertyName
	 */
	public BeanPropertyModel(BEAN bean, String propertyName) {
		this(bean, propertyName, true);
	}

	/**
	 * Creates a ValueHolder that binds its value to the property
	 * {@code propertyName} of {@code bean}. if {@code observeBean} is set
	 * to true, The ValueHolder observes the {@code bean} for value changes
	 * and takes the current value of the bean.
	 * 
	 * @param bean
	 * @param propertyName
	 * @param observeBean
	 *            if {@code observeBean} is set to true, then this binder
	 *            will be informed about changes on the bean-side
	 */
	@PrivateAPI
	public BeanPropertyModel(BEAN bean, String propertyName,
			boolean observeBean) {
		super();
		this.bean = bean;
		this.propertyName = propertyName;
		this.accessor = PropertyAccessor.forObject(bean, propertyName);
		if (observeBean) {
			if (!ReflectionHelper.addChangeListener(this.bean, this)) {
				throw new IllegalArgumentException(
						messages[2]
								+ this.propertyName + messages[0] + this.bean + messages[1]);
			}
			loadValue(false);
		}
	}

	/* Decodes a string constant that is stored XOR-encoded with a five-value key. */
	private static String decode(String encoded) {
		int[] key = { 107, 19, 119, 89, 94 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.gardarix.cezanne.devtools.binding.Binding#release()
	 */
	/* Stops observing the bean */
	@Override
	public void release() {
		if (bean != null)
			ReflectionHelper.removeChangeListener(bean, this);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (updatingBean)
			return;
		if (evt.getSource() != bean)
			return;
		String eventProp = evt.getPropertyName();
		if (eventProp != null && !eventProp.equals(propertyName))
			return;
		// Always reload if no property name is supplied.
		loadValue(true);
	}

	/**
	 * Loads the property value from the bean. If <code>fireChange</code>
	 * parameter is set to true, than listener of the ValueHolder will be
	 * informed with the given PropertyChange.
	 * 
	 * @param fireChange
	 *            if true, then informs listeners of the ValueHolder.
	 */
	protected void loadValue(boolean fireChange) {
		PROPERTY propertyValue = accessor.get(bean);
		if (fireChange) {
			super.setValue(propertyValue);
		} else {
			value = propertyValue;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.gardarix.cezanne.devtools.binding.ValueHolder#getValue()
	 */
	@Override
	public PROPERTY getValue() {
		if (!valueLoaded) {
			loadValue(false);
		}
		return super.getValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.gardarix.cezanne.devtools.binding.ValueHolder#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(PROPERTY val) {
		try {
			updatingBean = true;
			accessor.set(bean, val);
		} finally {
			updatingBean = false;
		}
		super.setValue(val);
		valueLoaded = true;
	}
}
