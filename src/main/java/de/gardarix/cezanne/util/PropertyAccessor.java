package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A helper-class for accessing Bean-properties. For access on other
 * pseudo-bean structures (that are not describable via a
 * &quot;BeanInfo&quot; and its PropertyDescriptors) {@code PropertyAccessor}
 * supports alternative methods of property-access: a named getter taking the
 * property name and a named setter taking the property name and the value.
 * 
 * 
 * @param <BEAN>
 *            the type of the bean, which should be accessed
 * @param <PROPERTY>
 *            the type of the property, which should be accessed
 * 
 * 
 */
@CodeGroup("cezanne-util")
public class PropertyAccessor<BEAN, PROPERTY> {
	/**
	 * The logger.
	 */
	@SuppressWarnings("hiding")
	protected static final CezanneLogger logger = CezanneLogger
			.getLogger(PropertyAccessor.class);

	protected static Map<Class<?>, Map<String, PropertyAccessor<?, ?>>>	accessorCache;

	protected Class<? extends BEAN>			beanClass;

	protected String						propertyName;

	protected Method						readMethod;

	protected Method						namedGetter;

	protected Method						writeMethod;

	protected Method						namedSetter;

	/**
	 * Creates a new PropertyAccessor.
	 * 
	 * @param beanClass
	 *            the class (!) of the bean to be accessed
	 * @param propertyName
	 *            the name of the property
	 * @throws IllegalArgumentException
	 *             if the specified bean does not have the specified property
	 */
	@SuppressWarnings("unchecked")
	protected PropertyAccessor(final Class<? extends BEAN> beanClass,
			final String propertyName) {
		super();
		this.beanClass = beanClass;
		this.propertyName = propertyName;
		try {
			final BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor property = null;
			for (PropertyDescriptor d : beanInfo.getPropertyDescriptors()) {
				if (d.getName().equals(propertyName)) {
					property = d;
					break;
				}
			}
			if (property != null) {
				this.readMethod = property.getReadMethod();
				this.writeMethod = property.getWriteMethod();
			}
			if (this.readMethod == null) {
				this.namedGetter = ReflectionHelper.findMethod(this.beanClass,
						names[3], new Class<?>[] { String.class });
			}
			if (this.writeMethod == null) {
				this.namedSetter = ReflectionHelper.findMethod(this.beanClass,
						names[0], new Class<?>[] { String.class, Object.class });
			}
			if ((this.readMethod == null) && (this.writeMethod == null)
					&& (this.namedGetter == null) && (this.namedSetter == null)) {
				throw new IllegalArgumentException(names[1] + propertyName
						+ names[4] + beanClass + names[2]);
			}
		} catch (IntrospectionException ex) {
			throw new RuntimeException(ex);
		}

		// Helps to avoid the SecurityExceptions:
		makeAccessible(this.readMethod);
		makeAccessible(this.namedGetter);
		makeAccessible(this.writeMethod);
		makeAccessible(this.namedSetter);
	}

	/**
	 * Helps to avoid SecurityExceptions while Reflecting-Calls.
	 * 
	 * @param method
	 *            the method to make accessible; may be null
	 */
	protected void makeAccessible(final Method method) {
		if (method != null) {
			try {
				method.setAccessible(true);
			} catch (SecurityException ex) {
				// ignored: the method is still invoked without forced accessibility
			}
		}
	}

	/**
	 * Accesses (creates) a {@code PropertyAccessor} object for the class of
	 * the specified bean and the specified property.
	 * <p>
	 * Note: Any instance of {@code PropertyAccessor} should only be used to
	 * access the specified {@code propertyName} of the {@code beanClass} class
	 * (instances). For each new instance type, a new accessor must be
	 * instanciated (which is implicitly done by this method). Created
	 * accessors are kept in the {@link #accessorCache}.
	 */
	@SuppressWarnings("unchecked")
	public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forObject(
			final BEAN bean, final String propertyName) {
		return forClass((Class<BEAN>) bean.getClass(), propertyName);
	}

	/**
	 * Accesses (creates) the cached {@code PropertyAccessor} object for the
	 * specified bean class and property.
	 */
	@SuppressWarnings("unchecked")
	public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forClass(
			final Class<BEAN> beanClass, final String propertyName) {
		if (accessorCache == null) {
			accessorCache = new HashMap<Class<?>, Map<String, PropertyAccessor<?, ?>>>();
		}
		Map<String, PropertyAccessor<?, ?>> accessorCacheOfObjectClass = accessorCache
				.get(beanClass);
		if (accessorCacheOfObjectClass == null) {
			accessorCacheOfObjectClass = new HashMap<String, PropertyAccessor<?, ?>>();
			accessorCache.put(beanClass, accessorCacheOfObjectClass);
		}
		PropertyAccessor<?, ?> accessor = accessorCacheOfObjectClass
				.get(propertyName);
		if (accessor == null) {
			accessor = new PropertyAccessor<BEAN, PROPERTY>(beanClass,
					propertyName);
			accessorCacheOfObjectClass.put(propertyName, accessor);
		}
		return (PropertyAccessor<BEAN, PROPERTY>) accessor;
	}

	/**
	 * Gets a property's value.
	 * 
	 * @param bean
	 *            the bean, for which this property should be retrieved
	 * @return the property's value
	 */
	@SuppressWarnings("unchecked")
	public PROPERTY get(final BEAN bean) {
		if (this.readMethod != null) {
			try {
				return (PROPERTY) this.readMethod.invoke(bean);
			} catch (IllegalAccessException ex) {
				logger.warn(this, names[8], ex);
				this.readMethod = null;
			} catch (IllegalArgumentException ex) {
				logger.warn(this, names[11], ex);
				this.readMethod = null;
			} catch (InvocationTargetException ex) {
				final Throwable targetException = ex.getCause();
				if (targetException instanceof RuntimeException) {
					throw (RuntimeException) targetException;
				}
				throw new RuntimeException(targetException);
			}
		}
		if (this.namedGetter != null) {
			try {
				return (PROPERTY) this.namedGetter.invoke(bean, this.propertyName);
			} catch (IllegalAccessException ex) {
				logger.warn(this, names[9], ex);
				this.namedGetter = null;
			} catch (IllegalArgumentException ex) {
				logger.warn(this, names[7], ex);
				this.namedGetter = null;
			} catch (InvocationTargetException ex) {
				final Throwable targetException = ex.getCause();
				if (targetException instanceof RuntimeException) {
					throw (RuntimeException) targetException;
				}
				throw new RuntimeException(targetException);
			}
		}
		throw new IllegalArgumentException(names[10] + this.propertyName
				+ names[6] + this.beanClass + names[5]);
	}

	/**
	 * Sets a property's value.
	 * 
	 * @param bean
	 *            the bean, for which the property should be set
	 * @param value
	 *            the new property's value
	 */
	public void set(final BEAN bean, final PROPERTY value) {
		if (this.writeMethod != null) {
			try {
				this.writeMethod.invoke(bean, value);
				return;
			} catch (IllegalAccessException ex) {
				logger.warn(this, names[12], ex);
				this.writeMethod = null;
			} catch (IllegalArgumentException ex) {
				logger.warn(this, names[14], ex);
				if (value != null || !this.writeMethod.getParameterTypes()[0].isPrimitive())
					this.writeMethod = null;
			} catch (InvocationTargetException ex) {
				final Throwable targetException = ex.getCause();
				if (targetException instanceof RuntimeException) {
					throw (RuntimeException) targetException;
				}
				throw new RuntimeException(targetException);
			}
		}
		if (this.namedSetter != null) {
			try {
				this.namedSetter.invoke(bean, this.propertyName, value);
				return;
			} catch (IllegalAccessException ex) {
				logger.warn(this, names[13], ex);
				this.namedSetter = null;
			} catch (IllegalArgumentException ex) {
				logger.warn(this, names[16], ex);
				this.namedSetter = null;
			} catch (InvocationTargetException ex) {
				final Throwable targetException = ex.getCause();
				if (targetException instanceof RuntimeException) {
					throw (RuntimeException) targetException;
				}
				throw new RuntimeException(targetException);
			}
		}
		throw new IllegalArgumentException(names[17] + this.propertyName
				+ names[15] + this.beanClass + names[18]);
	}

	private static final String[]	names;
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		names = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			names[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * position-dependent value.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
