/*
 * Finds the providers of one service type. It reads every registration file of that name that the
 * Cezanne class loader can see, creates each listed class, and keeps the providers that report
 * themselves supported. Iteration does not call getProviders directly: it walks the providers that
 * CezanneServiceLocator returns for the type and the optional id.
 */
package de.gardarix.cezanne.service;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The providers of a service type, registered in files
 * <code>META-INF/services/&lt;service type name&gt;</code> (one class name per line, '#' starts a comment).
 * A listed class that implements {@link CezanneServiceProvider} is created by its no-arg
 * constructor; any other class is the service implementation itself, provided with
 * priority {@value #DEFAULT_PRIORITY} and no id.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
class ServiceProviders<S> implements Iterable<S> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ServiceProviders.class);

	static final int DEFAULT_PRIORITY = 2000;

	protected final Class<S> serviceType;

	protected final String id;

	ServiceProviders(final Class<S> serviceType) {
		this(serviceType, null);
	}

	ServiceProviders(final Class<S> serviceType, final String id) {
		this.serviceType = serviceType;
		this.id = id;
	}

	List<CezanneServiceProvider<S>> getProviders() {
		// LinkedHashSet drops a class that is listed in several files or on several lines, while
		// keeping the order in which names were first seen.
		Set<String> names = new LinkedHashSet<String>();
		try {
			Enumeration<URL> urls = CezanneClassLoader.getClassLoader().getResources("META-INF/services/" + serviceType.getName());
			while (urls.hasMoreElements()) {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						int comment = line.indexOf('#');
						// Text from '#' onward is cut and the rest is trimmed, so "a.B # x" yields
						// "a.B" and a line holding only a comment is skipped.
						line = (comment < 0 ? line : line.substring(0, comment)).trim();
						if (!line.isEmpty())
							names.add(line);
					}
				}
			}
		} catch (IOException e) {
			// An IOException stops the reading of all further files, but the names gathered so far
			// are still created.
			logger.warn(this, "Cannot read the registrations of {0}", serviceType.getName(), e);
		}
		List<CezanneServiceProvider<S>> result = new ArrayList<CezanneServiceProvider<S>>();
		for (String name : names) {
			try {
				CezanneServiceProvider<S> provider = createProvider(name);
				if (provider.isSupported())
					result.add(provider);
			} catch (Throwable t) {
				// Any failure, including an Error thrown while loading the class or from
				// isSupported, only skips that name after it is logged.
				logger.warn(this, "Cannot create the provider {0} of {1}", name, serviceType.getName(), t);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected CezanneServiceProvider<S> createProvider(final String className) throws Exception {
		Class<?> type = CezanneClassLoader.forName(className, serviceType.getClassLoader());
		if (CezanneServiceProvider.class.isAssignableFrom(type)) {
			Constructor<?> constructor = type.getDeclaredConstructor();
			// Makes it possible to create a provider whose no-arg constructor is not public.
			constructor.setAccessible(true);
			return (CezanneServiceProvider<S>) constructor.newInstance();
		}
		// A plain implementation is wrapped with the default priority and a null id.
		return new CezanneDefaultServiceProvider<S>(serviceType, className, DEFAULT_PRIORITY, null);
	}

	@Override
	public Iterator<S> iterator() {
		return new CezanneServiceLocator.ServiceIterator<S>(CezanneServiceLocator.providersFor(serviceType, id));
	}

}
