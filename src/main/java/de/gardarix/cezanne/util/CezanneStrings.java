/*
 * Null-safe string equality, ordering, wildcard matching and locale-independent case conversion,
 * as stateless static helpers.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneStrings {

	private CezanneStrings() {
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Orders null before any string. */
	public static int compare(String a, String b) {
		// If either side is null, the two are equal only when both are null, and the null one
		// sorts first: compare(null, "a") is -1.
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		return a.compareTo(b);
	}

	/** Matches value against a pattern with the wildcards '*' and '?'; a null value never matches. */
	public static boolean matches(String pattern, String value) {
		if (value == null)
			return false;
		StringBuilder regex = new StringBuilder();
		// Splitting before and after each wildcard turns "a*b?" into "a", "*", "b", "?". Quoting
		// each literal part makes regex characters such as "." match only themselves.
		for (String part : pattern.split("(?<=[*?])|(?=[*?])")) {
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		}
		// The whole value must match, so "a*" matches "abc" but not "xabc".
		return Pattern.matches(regex.toString(), value);
	}

	public static String toLowerCaseInvariantLocale(String s) {
		// Locale.ROOT keeps results the same under any default locale.
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	public static String toUpperCaseInvariantLocale(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

}
