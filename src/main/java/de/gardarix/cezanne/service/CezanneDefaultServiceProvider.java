/*
 * Holds one service instance for a service type together with a priority and an id. The instance
 * comes from one of three sources: a class loaded by name on first request, an object passed in,
 * or the provider itself when a subclass implements the service type. getService performs the lazy
 * load at most once and remembers a failure. isSupported reports whether that produced an
 * instance.
 */
package de.gardarix.cezanne.service;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneDefaultServiceProvider<S> implements CezanneServiceProvider<S> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneDefaultServiceProvider.class);

	protected Class<S> serviceType;

	protected S service;

	protected String implementationName;

	protected int priority;

	protected String id;

	/**
	 * Set after the first load attempt whether it succeeded or not, so a class that fails to load
	 * is not tried again.
	 */
	protected boolean initialized;

	@PrivateAPI
	public CezanneDefaultServiceProvider(final Class<S> serviceType, final String serviceImplementationName, final int priority,
			final String id) {
		this.serviceType = serviceType;
		this.implementationName = serviceImplementationName;
		this.priority = priority;
		this.id = id;
	}

	@PrivateAPI
	public CezanneDefaultServiceProvider(final Class<S> serviceType, final S service, final int priority, final String id) {
		this.serviceType = serviceType;
		try {
			// A service of the wrong type is logged and leaves service null; with no
			// implementation name, getService then never loads anything and isSupported returns
			// false.
			this.service = this.serviceType.cast(service);
		} catch (Throwable e) {
			logger.warn(this, strings[4] + service + strings[3], e);
		}

		this.priority = priority;
		this.id = id;
	}

	@PrivateAPI
	public CezanneDefaultServiceProvider(final Class<S> serviceType, final int priority, final String id) {
		this.serviceType = serviceType;
		try {
			// Works only when a subclass implements S; otherwise the cast fails and this provider
			// stays unsupported.
			this.service = this.serviceType.cast(this);
		} catch (Throwable e) {
			logger.warn(this, strings[5], e);
		}

		this.priority = priority;
		this.id = id;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public boolean isSupported() {
		try {
			// Goes through getService, so asking this can trigger the one-time load.
			return getService() != null;
		} catch (SecurityException e) {
			throw e;
		}
	}

	@Override
	public S getService() {
		try {
			// The implementation class is instantiated lazily, at most once.
			if (service == null && (!initialized && implementationName != null)) {
				try {
					service = instantiate();
				} catch (SecurityException e) {
					logger.info(this, strings[2], implementationName);
				} catch (Throwable cnfe) {
					logger.warn(this, strings[1] + implementationName + strings[0], cnfe);
				}
				initialized = true;
			}
		} catch (SecurityException e) {
			throw e;
		}
		return service;
	}

	protected S instantiate() throws Throwable {
		Class<?> serviceImpl;
		// The class is resolved with the service type's class loader; Class.newInstance needs an
		// accessible no-argument constructor and passes on whatever that constructor throws.
		serviceImpl = CezanneClassLoader.forName(implementationName, serviceType.getClassLoader());
		return serviceType.cast(serviceImpl.newInstance());
	}

	@Override
	public String toString() {
		return describe().toString();
	}

	protected DescriptionBuilder describe() {
		DescriptionBuilder builder = new DescriptionBuilder(this);

		builder.add(strings[9], serviceType);
		builder.add(strings[6], implementationName);
		builder.add(strings[8], priority);
		builder.add(strings[7], id);
		return builder;
	}

	/**
	 * Declared last, yet it is read only from constructors and methods, which run after class
	 * initialization has filled it.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	// Reverses the XOR encoding of the string table.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
