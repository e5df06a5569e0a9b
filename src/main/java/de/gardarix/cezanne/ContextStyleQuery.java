/*
 * Captures a context's style qualifiers once, at construction, into a fixed array of strings, so
 * that style lookups can read them by qualifier index later without asking the component again.
 * Every value except the region and the region state comes from the context's region accessor,
 * called with the look and feel, the component and the UI.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.util.Arrays;

/**
 * The style query of a context: region name, state, name, tag, direction, style name, custom
 * binding value and orientation, read through the context's region accessor.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ContextStyleQuery implements StyleQualifier {

	/**
	 * The order is region name, region state, name, tag, direction, style name, custom binding
	 * value and orientation, and qualifier i reads entry i.
	 */
	protected final String[] values;

	public ContextStyleQuery(CezanneContext<?> context) {
		CezanneRegionAccessor a = context.getRegionAccessor();
		CezanneLookAndFeel laf = context.getLookAndFeel();
		Component c = context.getComponent();
		CezanneUI<?> ui = context.ui;
		CezanneRegion region = context.getRegion();
		CezanneDirection direction = a.getDirection(laf, c, ui);
		CezanneOrientation orientation = a.getOrientation(laf, c, ui);
		String styleName = context.styleName;
		// When there is no explicit style name, the suffix is appended to the component's own
		// style name, which is asked for with a null UI. For example, base "toolbar" and suffix
		// ".small" give "toolbar.small"; with no component or no base name, the suffix alone is
		// used.
		if (styleName == null && context.styleSuffix != null) {
			String base = c == null ? null : a.getStyleName(laf, c, null);
			styleName = base == null ? context.styleSuffix : base + context.styleSuffix;
		}
		// String.valueOf turns the int state into text, so entry 1 is never null.
		values = new String[] { region == null ? null : region.getName(), String.valueOf(context.getRegionState()),
				a.getName(laf, c, ui), a.getTag(laf, c, ui), direction == null ? null : direction.getName(), styleName,
				a.getCustomStyleBindingValue(laf, c, ui), orientation == null ? null : orientation.name() };
	}

	@Override
	public String getValue(int qualifier, int index) {
		// Only index 0 carries a value; any other index, or a qualifier of 8 or more, gives null.
		return index == 0 && qualifier < values.length ? values[qualifier] : null;
	}

	@Override
	public String toString() {
		return Arrays.toString(values);
	}
}
