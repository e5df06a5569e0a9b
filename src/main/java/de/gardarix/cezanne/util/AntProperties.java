/*
 * After the standard load, rewrites every string property. Each ${name} is replaced with that
 * property's value, or else the system property of that name, and references inside the
 * replacement are expanded too.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties in the format of Ant property files: <code>${name}</code> references to other
 * properties (or system properties) are expanded on load.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class AntProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

	public AntProperties() {
	}

	@Override
	public synchronized void load(InputStream in) throws IOException {
		super.load(in);
		// Each key gets a fresh set of names under expansion; stringPropertyNames returns a
		// snapshot, so the puts do not disturb the loop.
		for (String key : stringPropertyNames())
			put(key, expand(getProperty(key), new HashSet<String>()));
	}

	/**
	 * Example: with a=${b}/x, b=${c}y and c=z, a becomes zy/x. A name already being resolved, as
	 * in a=${a}, or a name with no value stays as the literal ${...} text.
	 */
	protected String expand(String value, Set<String> resolving) {
		Matcher m = REFERENCE.matcher(value);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			Object referenced = get(name);
			String s = referenced instanceof String ? (String) referenced : System.getProperty(name);
			if (s != null && resolving.add(name)) {
				s = expand(s, resolving);
				resolving.remove(name);
			} else {
				s = m.group();
			}
			// quoteReplacement stops $ and backslashes in the value from being read as group
			// references.
			m.appendReplacement(result, Matcher.quoteReplacement(s));
		}
		m.appendTail(result);
		return result.toString();
	}

}
