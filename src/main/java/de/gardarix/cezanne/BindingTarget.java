/*
 * Holds, for each qualifier index, the values a style binding accepts, parsed once from strings.
 * getScore rates how specific the binding is, and matches compares it against the first value of
 * each qualifier of a query, optionally recording per-qualifier results in an analysis.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The qualifier values a style binding applies to. A value may list alternatives separated by
 * '|'; null means unspecified, {@link CezanneStyleQualifierDefinition#VALUE_WILDCARD} any value.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class BindingTarget implements StyleQualifier, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] NONE = new String[0];

	protected final String[][] values;

	public BindingTarget(String[] values) {
		this.values = new String[values.length][];
		for (int i = 0; i < values.length; i++) {
			// Null becomes an empty array, meaning unspecified; "a | b" splits into "a" and "b"
			// once trimmed.
			this.values[i] = values[i] == null ? NONE : values[i].split("\\|");
			for (int j = 0; j < this.values[i].length; j++) {
				// Interned so the identity checks against VALUE_WILDCARD in getScore and matches
				// can hold for a parsed value.
				this.values[i][j] = this.values[i][j].trim().intern();
			}
		}
	}

	@Override
	public String getValue(int qualifier, int index) {
		// Both an index past the alternatives and a qualifier past the array give null.
		return index < getValueCount(qualifier) ? values[qualifier][index] : null;
	}

	public int getValueCount(int qualifier) {
		return qualifier < values.length ? values[qualifier].length : 0;
	}

	/** The specificity: 1 per specified qualifier, 0.5 per wildcard. */
	public double getScore() {
		double score = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].length > 0) {
				// Only the first alternative decides wildcard or not. For example, [[a], [],
				// [VALUE_WILDCARD]] scores 1 + 0 + 0.5 = 1.5.
				score += values[i][0] == CezanneStyleQualifierDefinition.VALUE_WILDCARD ? 0.5 : 1;
			}
		}
		return score;
	}

	/** True if every specified qualifier matches the query; records the details in analysis. */
	public boolean matches(CezanneContext<?> context, StyleQualifier query, boolean cancels, CezanneStyleBindingAnalysis analysis) {
		boolean result = true;
		// The loop stops early only when cancels is set, a qualifier already failed and no
		// analysis wants the rest of the flags.
		for (int i = 0; i < values.length && (result || !cancels || analysis != null); i++) {
			if (values[i].length == 0) {
				continue;
			}
			String actual = query.getValue(i, 0);
			boolean match = false;
			for (String v : values[i]) {
				// A wildcard matches any non-null actual value; other alternatives need equality.
				// One matching alternative is enough.
				match |= v == CezanneStyleQualifierDefinition.VALUE_WILDCARD ? actual != null : v.equals(actual);
			}
			if (analysis != null) {
				analysis.setFlag(i, 0, match);
			}
			result &= match;
		}
		if (analysis != null) {
			analysis.setSelected(result);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the parsed, trimmed arrays, so "a|b" equals "a | b" but not "b|a".
		return obj instanceof BindingTarget && Arrays.deepEquals(values, ((BindingTarget) obj).values);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(values);
	}

	@Override
	public String toString() {
		return Arrays.deepToString(values);
	}
}
