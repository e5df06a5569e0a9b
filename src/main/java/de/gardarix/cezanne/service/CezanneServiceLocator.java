/*
 * Keeps a per-type registry of service providers, sorted so the lowest priority number comes
 * first. Each provider sits in a list under a shared key for the type and in a list under its own
 * id. providersFor loads a type's providers from ServiceProviders on first access and returns the
 * live lists, which register and unregister then change in place. getService and locate take the
 * head of a list, and listServices returns a copy. flush drops a type so that its next access
 * loads it again.
 */
package de.gardarix.cezanne.service;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneServiceLocator {

	public static <S> Iterable<S> iterateServices(final Class<S> serviceType) {
		return iterateServicesById(serviceType, strings[2]);
	}

	public static <S> Iterable<S> iterateServicesById(final Class<S> serviceType, final String id) {
		return new ServiceProviders<S>(serviceType, id);
	}

	public static <S> Iterable<CezanneServiceProvider<S>> listServices(final Class<S> serviceType) {
		return listServicesById(serviceType, strings[1]);
	}

	public static <S> Iterable<CezanneServiceProvider<S>> listServicesById(final Class<S> serviceType, final String id) {
		// Copied so that callers cannot change the registry's live list.
		return new ArrayList<CezanneServiceProvider<S>>(providersFor(serviceType, id));
	}

	public static <S> S getService(final Class<S> serviceType) {
		return getServiceById(serviceType, strings[5]);
	}

	public static <S> S getServiceById(final Class<S> serviceType, final String id) {
		List<CezanneServiceProvider<S>> providers = providersFor(serviceType, id);

		try {
			if (providers.isEmpty())
				return null;
		} catch (IllegalArgumentException e) {
			throw e;
		}

		// The head of the sorted list wins, and its getService can still return null if loading
		// failed.
		return providers.get(0).getService();
	}

	/**
	 * Returns the provider registered under the given id if it is itself an S (a prototype such as an
	 * image filter), else the service it provides; null if there is none.
	 */
	public static <S> S locate(final Class<S> serviceType, final String id) {
		List<CezanneServiceProvider<S>> providers = providersFor(serviceType, id);
		if (providers.isEmpty())
			return null;
		CezanneServiceProvider<S> provider = providers.get(0);
		// Returns the provider object itself when it implements S, without ever calling
		// getService.
		return serviceType.isInstance(provider) ? serviceType.cast(provider) : provider.getService();
	}

	@PrivateAPI
	public static <S> void register(final Class<S> serviceType, final CezanneServiceProvider<S> serviceProvider) {
		List<CezanneServiceProvider<S>> providers = providersFor(serviceType, strings[4]);

		try {
			// Duplicates are checked only in the first list, and a duplicate throws
			// IllegalArgumentException before either list changes.
			if (providers.contains(serviceProvider))
				throw new IllegalArgumentException(strings[3]);
		} catch (IllegalArgumentException e) {
			throw e;
		}

		providers.add(serviceProvider);
		// Sorting after each add keeps priority order; Collections.sort is stable, so providers
		// with equal priority stay in registration order.
		sortByPriority(providers);

		// providersFor creates and stores an empty list for an unseen id, so adding to the
		// returned list registers that id.
		providers = providersFor(serviceType, serviceProvider.getID());
		providers.add(serviceProvider);
		sortByPriority(providers);
	}

	@PrivateAPI
	public static <S> void unregister(final Class<S> serviceType, final CezanneServiceProvider<S> serviceProvider) {
		try {
			// Throws when the provider is absent from the first list; the id list is cleaned only
			// after this check passes.
			if (!providersFor(serviceType, strings[7]).remove(serviceProvider))
				throw new IllegalArgumentException(strings[6]);
		} catch (IllegalArgumentException e) {
			throw e;
		}

		providersFor(serviceType, serviceProvider.getID()).remove(serviceProvider);
	}

	@PrivateAPI
	public static <S> void unregister(final Class<S> serviceType, final String id) {
		// Works on a copy because each unregister removes from this same id list, which would
		// break iteration over it.
		List<CezanneServiceProvider<S>> providers = new ArrayList<CezanneServiceProvider<S>>(providersFor(serviceType, id));
		for (CezanneServiceProvider<S> provider : providers) {
			unregister(serviceType, provider);
		}
	}

	@PrivateAPI
	public static void flush(final Class<?> serviceType) {
		// Providers added through register are dropped along with the rest, and the next lookup
		// reloads from ServiceProviders.
		providers.remove(serviceType);
	}


	/**
	 * Maps a service type to its id-keyed lists; these stored lists are the very objects that
	 * providersFor returns and callers change.
	 */
	protected static Map<Class<?> , Map<String , List<? extends CezanneServiceProvider<? >>>> providers = new HashMap<Class<?>, Map<String, List<? extends CezanneServiceProvider<?>>>>();

	// Loads and groups the providers of a service type on first access; unknown ids get an empty list.
	protected static <S> List<CezanneServiceProvider<S>> providersFor(final Class<S> serviceType, final String id) {
		Map<String, List<? extends CezanneServiceProvider<?>>> serviceProviders = providers.get(serviceType);

		if (serviceProviders == null) {
			serviceProviders = new HashMap<String, List<? extends CezanneServiceProvider<?>>>();
			providers.put(serviceType, serviceProviders);

			List<CezanneServiceProvider<S>> allProviders = new ServiceProviders<S>(serviceType).getProviders();
			sortByPriority(allProviders);
			serviceProviders.put(strings[0], allProviders);

			// Walking the already sorted list keeps every per-id list in priority order:
			// priorities 5, 1, 3 under one id end up as 1, 3, 5.
			for (CezanneServiceProvider<S> sp : allProviders) {
				String spID = sp.getID();
				@SuppressWarnings("unchecked")
				List<CezanneServiceProvider<S>> subList = (List<CezanneServiceProvider<S>>) serviceProviders.get(spID);
				if (subList == null) {
					subList = new ArrayList<CezanneServiceProvider<S>>();
					serviceProviders.put(spID, subList);
				}

				if (subList != allProviders) // an id equal to the key of all providers
					subList.add(sp);
			}
		}

		@SuppressWarnings("unchecked")
		List<CezanneServiceProvider<S>> entries = (List<CezanneServiceProvider<S>>) serviceProviders.get(id);
		if (entries == null) {
			entries = new ArrayList<CezanneServiceProvider<S>>();
			serviceProviders.put(id, entries);
		}

		return entries;
	}

	protected static <S> void sortByPriority(final List<CezanneServiceProvider<S>> allProviders) {
		Collections.sort(allProviders, PriorityComparator.INSTANCE);
	}

	protected static class PriorityComparator implements Comparator<CezanneServiceProvider<?>> {
		public static final PriorityComparator INSTANCE = new PriorityComparator();
		@Override
		public int compare(final CezanneServiceProvider<?> provider1, final CezanneServiceProvider<?> provider2) {
			// Ascending order, so a provider with priority 1 sorts ahead of one with priority 10.
			int priority1 = provider1.getPriority();
			int priority2 = provider2.getPriority();
			if (priority1 < priority2) {
				return -1;
			}
			if (priority1 > priority2) {
				return +1;
			}

			return 0;
		}
	}

	protected static class ServiceIterator<S> implements Iterator<S> {

		protected Iterator<CezanneServiceProvider<S>> providerIterator;

		public ServiceIterator(final List<CezanneServiceProvider<S>> providerList) {
			// A null list gives an iterator that reports no elements.
			if (providerList != null) {
				providerIterator = providerList.iterator();
			}
		}

		@Override
		public boolean hasNext() {
			try {
				if (providerIterator == null || !providerIterator.hasNext()) {
					return false;
				}

				return true;
			} catch (UnsupportedOperationException e) {
				throw e;
			}
		}

		@Override
		public S next() {
			// Each step calls getService, so a lazily loaded provider loads only when iteration
			// reaches it, and its element can be null.
			return providerIterator.next().getService();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	// Reverses the XOR encoding of the string table.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
