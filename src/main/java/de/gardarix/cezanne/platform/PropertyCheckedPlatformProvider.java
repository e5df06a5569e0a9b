/*
 * Service provider for PlatformUtil that can gate support on a system property and drops an
 * instance that reports itself unavailable. isSupported() reads the property only when a subclass
 * turns requiresPropertyCheck() on. instantiate() returns null in place of an instance whose
 * isAvailable() is false.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class PropertyCheckedPlatformProvider extends CezanneDefaultServiceProvider<PlatformUtil> {

	// (system property key, expected value, default value)
	private static final String[] propertyCheckArgs;
	static {
		// Each entry is decoded on its own, with the key position restarting at zero for every
		// string.
		String[] encoded = { "", "", "" };
		String[] decoded = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR-decode with a repeating five-value key
			while (index < chars.length) {
				int key;
				switch (index % 5) {
				case 0: key = 104; break;
				case 1: key = 68; break;
				case 2: key = 122; break;
				case 3: key = 39; break;
				default: key = 57; break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		propertyCheckArgs = decoded;
	}

	public PropertyCheckedPlatformProvider(
			String classname, int priority, String providerName) {
		super(PlatformUtil.class, classname, priority, providerName);
	}

	@Override
	public boolean isSupported() {
		boolean matches = true;

		// The base hook returns false, so without an override isSupported() is always true.
		if (requiresPropertyCheck()) {
			String value = CezanneJVMInternals.get().getSystemProperty(
					propertyCheckArgs[0], propertyCheckArgs[2]);
			if (CezanneStrings.matches(propertyCheckArgs[1], value) == false) {
				matches = false;
			}
		}
		return matches;
	}

	/**
	 * Subclasses override this to make support depend on the system property.
	 */
	protected boolean requiresPropertyCheck() {
		return false;
	}

	@Override
	protected PlatformUtil instantiate() throws Throwable {
		PlatformUtil util = super.instantiate();
		// Returns null in place of an instance that reports itself unavailable, rather than
		// returning that instance.
		if (util.isAvailable() == false) {
			return null;
		}
		return util;
	}

}
