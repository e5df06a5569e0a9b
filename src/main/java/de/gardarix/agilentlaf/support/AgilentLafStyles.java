/*
 * Declares the style names this look and feel adds to the inherited BizLafStyles. Interface fields
 * are implicitly public static final, so implementors such as AgilentLafControl can use them
 * without qualification.
 */
package de.gardarix.agilentlaf.support;

import de.gardarix.bizlaf.support.BizLafStyles;

/**
 * Style names of the look and feel. Each of them starts with
 * STYLE_PREFIX.
 */
public interface AgilentLafStyles extends BizLafStyles {
	/**
	 * The prefix keeps these names apart from other style names; for example, SHADOWLESS becomes
	 * ":agilentlaf:Shadowless".
	 */
	final String STYLE_PREFIX = ":agilentlaf:";

	final String SHADOWLESS = STYLE_PREFIX + "Shadowless";

	final String BRIGHT_BAR = STYLE_PREFIX + "BrightBar";

	final String STRIP_CENTER = STYLE_PREFIX + "StripCenter";

	final String STRIP_LEADING = STYLE_PREFIX + "StripLeading";

	final String STRIP_TRAILING = STYLE_PREFIX + "StripTrailing";

	final String PLAY = STYLE_PREFIX + "Play";

	final String PRIMARY = STYLE_PREFIX + "Primary";

	final String SECONDARY = STYLE_PREFIX + "Secondary";

	final String LIGHT = STYLE_PREFIX + "Light";

	final String LIGHT_TITLED = STYLE_PREFIX + "LightTitled";

	final String SIDEBAR = STYLE_PREFIX + "Sidebar";

	final String INTRODUCTION = STYLE_PREFIX + "Introduction";

	final String BOLD = STYLE_PREFIX + "Bold";

	final String LARGE = STYLE_PREFIX + "Large";

	/**
	 * Size and weight are combined as separate constants, so LARGE_BOLD is one name rather than
	 * LARGE plus BOLD.
	 */
	final String LARGE_BOLD = STYLE_PREFIX + "LargeBold";

	final String XLARGE = STYLE_PREFIX + "XLarge";

	final String XLARGE_BOLD = STYLE_PREFIX + "XLargeBold";

	final String XXLARGE = STYLE_PREFIX + "XXLarge";

	final String XXLARGE_BOLD = STYLE_PREFIX + "XXLargeBold";

	final String SUBHEAD = STYLE_PREFIX + "Subhead";
}
