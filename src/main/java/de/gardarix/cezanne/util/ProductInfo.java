/*
 * Parses a version string into four numbers and a trailing qualifier, then formats and compares
 * it. Missing numbers count as 0. Null or text that does not start with a digit leaves all numbers
 * at 0 and keeps the whole trimmed text as the qualifier.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version of the form <code>major.minor.micro[.build][qualifier]</code>.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ProductInfo {

	private static final Pattern FORMAT = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:\\.(\\d+))?[-_ ]?(.*)", Pattern.DOTALL);

	protected final int[] numbers = new int[4];

	protected final String qualifier;

	public ProductInfo(String spec) {
		String s = spec == null ? "" : spec.trim();
		Matcher m = FORMAT.matcher(s);
		if (m.matches()) {
			for (int i = 0; i < numbers.length; i++)
				numbers[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
			qualifier = m.group(5).trim();
		} else {
			qualifier = s;
		}
	}

	public int getMajor() {
		return numbers[0];
	}

	public int getMinor() {
		return numbers[1];
	}

	public int getBuild() {
		return numbers[3];
	}

	/** @return the qualifier, "" when absent */
	public String getQualifier() {
		return qualifier;
	}

	public String getVersion() {
		return numbers[0] + "." + numbers[1] + "." + numbers[2];
	}

	public String getVersionString() {
		return getVersion() + (numbers[3] == 0 ? "" : "." + numbers[3]) + (qualifier.isEmpty() ? "" : "-" + qualifier);
	}

	public int compareTo(int major, int minor) {
		int result = Integer.compare(numbers[0], major);
		return result != 0 ? result : Integer.compare(numbers[1], minor);
	}

	public int compareTo(int major, int minor, int micro) {
		int result = compareTo(major, minor);
		return result != 0 ? result : Integer.compare(numbers[2], micro);
	}

	/** Compares with the given version; a null qualifier is not compared. */
	public int compareVersion(int major, int minor, int micro, String qualifier, int build) {
		int result = compareTo(major, minor, micro);
		if (result == 0 && qualifier != null)
			result = Integer.signum(this.qualifier.compareTo(qualifier));
		return result != 0 ? result : Integer.compare(numbers[3], build);
	}

	@Override
	public String toString() {
		return getVersionString();
	}

}
