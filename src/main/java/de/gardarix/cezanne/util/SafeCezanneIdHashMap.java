package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * A synchronized map from {@link CezanneId} to values that accepts a null id.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class SafeCezanneIdHashMap<V> {

	/**
	 * HashMap accepts a null key, so a null id is stored and found like any other id. Every access
	 * holds this instance's lock.
	 */
	protected final Map<CezanneId, V> map = new HashMap<CezanneId, V>();

	public synchronized V get(CezanneId id) {
		return map.get(id);
	}

	public synchronized V put(CezanneId id, V value) {
		return map.put(id, value);
	}

	public synchronized boolean containsId(CezanneId id) {
		return map.containsKey(id);
	}

}
