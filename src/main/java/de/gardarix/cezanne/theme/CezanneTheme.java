package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.StyleRuleIndex;
import de.gardarix.cezanne.util.SafeCezanneIdHashMap;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded theme: its styles, the elements mapped by id, its variables and UI default values.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTheme {

	/**
	 * Fixed for the life of the theme; neither field can be replaced after construction.
	 */
	protected final CezanneThemeLocator locator;
	protected final ThemeConfiguration configuration;
	protected final StyleRuleIndex styleStore = new StyleRuleIndex();
	protected final SafeCezanneIdHashMap<Object> mapping = new SafeCezanneIdHashMap<Object>();
	protected final Map<String, Object> variables = new HashMap<String, Object>();
	protected final Map<Object, Object> defaultValues = new HashMap<Object, Object>();
	/**
	 * Not final: set after construction through setLookAndFeel, and null while the theme is
	 * detached.
	 */
	protected CezanneLookAndFeel lookAndFeel;

	public CezanneTheme(CezanneThemeLocator locator, ThemeConfiguration configuration) {
		this.locator = locator;
		this.configuration = configuration;
	}

	/**
	 * Attaches the theme to the look and feel that uses it; null detaches it.
	 */
	public void setLookAndFeel(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public CezanneThemeLocator getLocator() {
		return locator;
	}

	/**
	 * Returns the live index, so rules added through it change this theme directly.
	 */
	public StyleRuleIndex getStyleStore() {
		return styleStore;
	}

	public SafeCezanneIdHashMap<Object> getMapping() {
		return mapping;
	}

	/**
	 * The live map, not a copy; callers add and read variables through it.
	 */
	public Map<String, Object> getVariables() {
		return variables;
	}

	/**
	 * The UI default values the theme defines.
	 */
	public Map<Object, Object> getDefaultValues() {
		return defaultValues;
	}
}
