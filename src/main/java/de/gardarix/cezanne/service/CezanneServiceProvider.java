package de.gardarix.cezanne.service;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Supplies one implementation of a service type to the {@link CezanneServiceLocator}.
 * Providers are grouped by id and sorted by priority (lower values first).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface CezanneServiceProvider<S> {

	String getID();

	/**
	 * Within the providers of one id, lower values come first.
	 */
	int getPriority();

	/**
	 * getProviders drops providers that answer false.
	 */
	boolean isSupported();

	S getService();

}
