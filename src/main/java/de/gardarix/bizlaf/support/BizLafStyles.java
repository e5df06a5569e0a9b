/*
 * Declares the style names offered to the style editor, each a string constant tagged with the
 * component kinds it applies to. Apart from DEFAULT, each name is STYLE_PREFIX followed by a
 * suffix, and the nested annotation is kept at runtime on fields, so the component lists can be
 * read reflectively from the constants of this interface.
 */
package de.gardarix.bizlaf.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Implemented by BizLafControl, which therefore sees these constants unqualified; interface fields
 * are implicitly public static final.
 */
public interface BizLafStyles
{
	/**
	 * The only name outside the STYLE_PREFIX scheme, tagged for the generic Component kind.
	 */
	@AlternativeCezanneStyle(components = "Component")
	String DEFAULT = ":default:default";

	/**
	 * The only constant without the annotation; as a compile-time constant it and every name built
	 * from it are inlined into compiled callers, so a change here needs those callers recompiled.
	 */
	String STYLE_PREFIX = ":bizlaf:";

	/**
	 * Resolves to ":bizlaf:Search"; SEARCH_HEADER targets the same two text field kinds under a
	 * different name.
	 */
	@AlternativeCezanneStyle(components = { "FormattedTextField", "TextField" })
	String SEARCH = STYLE_PREFIX + "Search";

	@AlternativeCezanneStyle(components = { "Label" })
	String FORM_KEY = STYLE_PREFIX + "FormKey";

	@AlternativeCezanneStyle(components = { "Label" })
	String CONTAINER_HEADER = STYLE_PREFIX + "ContainerHeader";

	/**
	 * Shares its component list, ArrowButton and SplitPane, with HEAVY.
	 */
	@AlternativeCezanneStyle(components = { "ArrowButton", "SplitPane" })
	String HEAVY_SECONDARY = STYLE_PREFIX + "HeavySecondary";

	@AlternativeCezanneStyle(components = { "Panel", "Separator", "ToolBar" })
	String FOOTER_BAR = STYLE_PREFIX + "FooterBar";

	@AlternativeCezanneStyle(components = { "Panel" })
	String CONTAINER_PADDED = STYLE_PREFIX + "ContainerPadded";

	@AlternativeCezanneStyle(components = { "Panel", "TabbedPane" })
	String TOOL_BAR_LIKE = STYLE_PREFIX + "ToolBarLike";

	@AlternativeCezanneStyle(components = { "TabbedPane" })
	String LIGHT = STYLE_PREFIX + "Light";

	@AlternativeCezanneStyle(components = { "EditorPane", "Panel", "TextArea", "TextPane" })
	String NOTEPAD = STYLE_PREFIX + "Notepad";

	@AlternativeCezanneStyle(components = { "Panel" })
	String DESKTOP = STYLE_PREFIX + "Desktop";

	@AlternativeCezanneStyle(components = { "Label" })
	String BADGE = STYLE_PREFIX + "Badge";

	/**
	 * Tagged with the longest component list here, including all four menu kinds handled by the
	 * menu UIs, docking parts and Jide components.
	 */
	@AlternativeCezanneStyle(components = { "ArrowButton", "Button", "CheckBox", "CheckBoxMenuItem", "ComboBox",
		"DesktopPane", "DockingDragOverlay", "DockingFastView", "DockingRoot", "DockingSideBar",
		"DockingSideBarButton", "DockingViewTitlePane", "EditorPane", "FormattedTextField", "InternalFrame",
		"InternalFrameTitlePane", "JideButton", "JideFloorTabbedPane", "JideOutlookTabbedPane", "Label", "Menu",
		"MenuBar", "MenuItem", "Panel", "PasswordField", "PopupMenu", "PopupMenuSeparator", "ProgressBar",
		"RadioButton", "RadioButtonMenuItem", "ScrollPane", "Separator", "SplitPane", "TabbedPane", "TextArea",
		"TextField", "TextPane", "ToggleButton", "ToolBar", "ToolBarSeparator", "ToolTip", "Viewport", "WindowTitlePane" })
	String STANDARD = STYLE_PREFIX + "Standard";

	@AlternativeCezanneStyle(components = { "Label" })
	String BEVELED_BOTTOM = STYLE_PREFIX + "BeveledBottom";

	/**
	 * One of three strip names, with STRIP_LEADING and STRIP_TRAILING, each tagged for CheckBox
	 * and RadioButton only.
	 */
	@AlternativeCezanneStyle(components = { "CheckBox", "RadioButton" })
	String STRIP_CENTER = STYLE_PREFIX + "StripCenter";

	@AlternativeCezanneStyle(components = { "FormattedTextField", "PasswordField", "TextField" })
	String NO_BORDERS = STYLE_PREFIX + "NoBorders";

	/**
	 * Tagged for the same three kinds as NAVIGATION, while TOOL_BAR_LIKE takes Panel and
	 * TabbedPane instead.
	 */
	@AlternativeCezanneStyle(components = { "Button", "Panel", "ToggleButton" })
	String TOOL_BAR = STYLE_PREFIX + "ToolBar";

	@AlternativeCezanneStyle(components = { "FormattedTextField", "TextField" })
	String SEARCH_HEADER = STYLE_PREFIX + "SearchHeader";

	@AlternativeCezanneStyle(components = { "ArrowButton", "SplitPane" })
	String HEAVY = STYLE_PREFIX + "Heavy";

	@AlternativeCezanneStyle(components = { "CheckBox", "RadioButton" })
	String STRIP_LEADING = STYLE_PREFIX + "StripLeading";

	@AlternativeCezanneStyle(components = { "Panel" })
	String SHOWCASE = STYLE_PREFIX + "Showcase";

	@AlternativeCezanneStyle(components = { "TabbedPane" })
	String MINI = STYLE_PREFIX + "Mini";

	/**
	 * SUNKEN_ROUNDED_TOP, SUNKEN_ROUNDED_BOTTOM and SUNKEN are further Panel-only names, each with
	 * its own value.
	 */
	@AlternativeCezanneStyle(components = { "Panel" })
	String SUNKEN_ROUNDED = STYLE_PREFIX + "SunkenRounded";

	@AlternativeCezanneStyle(components = { "Button", "Panel", "ToggleButton" })
	String NAVIGATION = STYLE_PREFIX + "Navigation";

	@AlternativeCezanneStyle(components = { "Panel" })
	String NAVIGATION_TITLE = STYLE_PREFIX + "NavigationTitle";

	@AlternativeCezanneStyle(components = { "Button", "ComboBox", "Panel", "ToggleButton", "ToolBar" })
	String INVERTED = STYLE_PREFIX + "Inverted";

	@AlternativeCezanneStyle(components = { "Panel" })
	String SUNKEN_ROUNDED_TOP = STYLE_PREFIX + "SunkenRoundedTop";

	@AlternativeCezanneStyle(components = { "Panel" })
	String SUNKEN_ROUNDED_BOTTOM = STYLE_PREFIX + "SunkenRoundedBottom";

	/**
	 * Its value ":bizlaf:HeaderSeconary" differs from HEADER_SECONDARY's
	 * ":bizlaf:HeaderSecondary", so the two are separate styles despite the similar names.
	 */
	@AlternativeCezanneStyle(components = { "Label" })
	String HEADER_SECONARY = STYLE_PREFIX + "HeaderSeconary";

	@AlternativeCezanneStyle(components = { "ProgressBar" })
	String ACCENTED = STYLE_PREFIX + "Accented";

	/**
	 * Button-only, whereas PLAIN_DARK and PLAIN_BRIGHT are tagged for the text panes and
	 * ScrollPane.
	 */
	@AlternativeCezanneStyle(components = { "Button" })
	String PLAIN = STYLE_PREFIX + "Plain";

	@AlternativeCezanneStyle(components = { "ComboBox" })
	String EDGED = STYLE_PREFIX + "Edged";

	@AlternativeCezanneStyle(components = { "Button" })
	String TRAILING = STYLE_PREFIX + "Trailing";

	@AlternativeCezanneStyle(components = { "EditorPane", "TextArea", "TextPane" })
	String BORDERED = STYLE_PREFIX + "Bordered";

	@AlternativeCezanneStyle(components = { "CheckBox", "RadioButton" })
	String STRIP_TRAILING = STYLE_PREFIX + "StripTrailing";

	/**
	 * Tagged only for CheckBox and RadioButton, unlike PLAIN_DARK, which covers text panes.
	 */
	@AlternativeCezanneStyle(components = { "CheckBox", "RadioButton" })
	String DARK = STYLE_PREFIX + "Dark";

	@AlternativeCezanneStyle(components = { "Label" })
	String HEADER_PRIMARY = STYLE_PREFIX + "HeaderPrimary";

	@AlternativeCezanneStyle(components = { "Label" })
	String FORM_VALUE = STYLE_PREFIX + "FormValue";

	@AlternativeCezanneStyle(components = { "Panel" })
	String TASK_BAR_HORIZONTAL = STYLE_PREFIX + "TaskBarHorizontal";

	@AlternativeCezanneStyle(components = { "Button", "Panel", "ToggleButton", "ToolBar" })
	String MAIN = STYLE_PREFIX + "Main";

	@AlternativeCezanneStyle(components = { "Label" })
	String HEADER_SECONDARY = STYLE_PREFIX + "HeaderSecondary";

	/**
	 * Spans buttons, combo boxes, text and password fields and panels; FORM_KEY and FORM_VALUE are
	 * separate Label-only names.
	 */
	@AlternativeCezanneStyle(components = { "Button", "ComboBox", "FormattedTextField", "Panel", "PasswordField",
		"TextField", "ToggleButton" })
	String FORM = STYLE_PREFIX + "Form";

	@AlternativeCezanneStyle(components = { "Panel" })
	String HEADER = STYLE_PREFIX + "Header";

	@AlternativeCezanneStyle(components = { "Panel" })
	String DOCKABLE_CONTENT = STYLE_PREFIX + "DockableContent";

	@AlternativeCezanneStyle(components = { "EditorPane", "ScrollPane", "TextArea", "TextPane" })
	String PLAIN_DARK = STYLE_PREFIX + "PlainDark";

	@AlternativeCezanneStyle(components = { "ToolBar" })
	String SUB = STYLE_PREFIX + "Sub";

	@AlternativeCezanneStyle(components = { "Panel" })
	String CONTAINER = STYLE_PREFIX + "Container";

	@AlternativeCezanneStyle(components = { "Button" })
	String CALENDAR_TITLE = STYLE_PREFIX + "CalendarTitle";

	@AlternativeCezanneStyle(components = { "Label" })
	String BEVELED_TOP = STYLE_PREFIX + "BeveledTop";

	@AlternativeCezanneStyle(components = { "ComboBox" })
	String SEPARATED = STYLE_PREFIX + "Separated";

	@AlternativeCezanneStyle(components = { "Button", "Panel" })
	String CALENDAR = STYLE_PREFIX + "Calendar";

	@AlternativeCezanneStyle(components = { "EditorPane", "ScrollPane", "TextArea", "TextPane" })
	String PLAIN_BRIGHT = STYLE_PREFIX + "PlainBright";

	@AlternativeCezanneStyle(components = { "Label", "Panel" })
	String SHADOWED = STYLE_PREFIX + "Shadowed";

	@AlternativeCezanneStyle(components = { "Panel" })
	String TASK_BAR = STYLE_PREFIX + "TaskBar";

	@AlternativeCezanneStyle(components = { "Button", "TabbedPane", "ToggleButton", "ToolBar" })
	String RIBBON_LIKE = STYLE_PREFIX + "RibbonLike";

	@AlternativeCezanneStyle(components = { "Panel" })
	String SUNKEN = STYLE_PREFIX + "Sunken";

	@AlternativeCezanneStyle(components = { "Panel" })
	String DOCKABLE = STYLE_PREFIX + "Dockable";

	/**
	 * Names the components a style constant applies to.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	@Documented
	@interface AlternativeCezanneStyle
	{
		// Empty by default, so an annotated constant that omits the element lists no component
		// kinds; every use here supplies it.
		String[] components() default {};
	}

}
