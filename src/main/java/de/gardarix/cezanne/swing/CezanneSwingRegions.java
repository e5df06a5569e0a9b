/*
 * Declares one CezanneRegion constant for each styled Swing component and for each styled
 * sub-region. Each constant takes a name, a boolean flag, a UI class ID and two class names. The
 * first class name is the delegate for component regions, and the second, when given, is mostly a
 * properties class. Null leaves any of the last three out. Most components come from the component
 * helper, which derives the class ID from the name. The rest are spelled out where the class ID
 * comes from elsewhere, the delegate is missing or an extra class is attached.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The regions of the Swing components and of their sub-regions. The names follow
 * {@code javax.swing.plaf.synth.Region}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneSwingRegions {

    /**
     * Package prefix that most of the class names below are built from.
     */
    private static final String UI = "de.gardarix.cezanne.swing.";

    /**
     * Prefix of the properties class names; appending "MenuBar" gives
     * de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar.
     */
    private static final String PROPERTIES = UI + "properties.CezanneProperties";

    /**
     * The class ID is read from a button built with null arguments, so it matches whatever that
     * button reports.
     */
    public static final CezanneRegion ARROW_BUTTON = new CezanneRegion("ArrowButton", false,
            new CezanneArrowButton(null, null, null, null).getUIClassID(), UI + "CezanneArrowButtonUI", null);

    public static final CezanneRegion BUTTON = component("Button", "CezanneButtonUI");

    public static final CezanneRegion TOGGLE_BUTTON = component("ToggleButton", "CezanneToggleButtonUI");

    public static final CezanneRegion CHECK_BOX = component("CheckBox", "CezanneCheckBoxUI");

    public static final CezanneRegion RADIO_BUTTON = component("RadioButton", "CezanneRadioButtonUI");

    public static final CezanneRegion MENU_ITEM = component("MenuItem", "CezanneMenuItemUI");

    public static final CezanneRegion MENU = component("Menu", "CezanneMenuUI");

    public static final CezanneRegion CHECK_BOX_MENU_ITEM = component("CheckBoxMenuItem", "CezanneCheckBoxMenuItemUI");

    public static final CezanneRegion RADIO_BUTTON_MENU_ITEM = component("RadioButtonMenuItem",
            "CezanneRadioButtonMenuItemUI");

    /**
     * Every region declared with true has neither a UI class ID nor a first class name.
     */
    public static final CezanneRegion MENU_ITEM_ACCELERATOR = new CezanneRegion("MenuItemAccelerator", true, null,
            null, null);

    /** The menu bar has a delegate on macOS only, where it extends the Aqua delegate of the screen menu bar. */
    public static final CezanneRegion MENU_BAR = new CezanneRegion("MenuBar", false, "MenuBarUI",
            System.getProperty("os.name", "").startsWith("Mac") ? "de.gardarix.cezanne.mac.ui.CezanneMacMenuBarUI" : null,
            PROPERTIES + "MenuBar");

    public static final CezanneRegion POPUP_MENU = component("PopupMenu", "CezannePopupMenuUI");

    /**
     * Has a class ID but no delegate class name.
     */
    public static final CezanneRegion SEPARATOR = new CezanneRegion("Separator", false, "SeparatorUI", null, null);

    public static final CezanneRegion TEXT_FIELD = component("TextField", "CezanneTextFieldUI");

    public static final CezanneRegion FORMATTED_TEXT_FIELD = component("FormattedTextField",
            "CezanneFormattedTextFieldUI");

    public static final CezanneRegion PASSWORD_FIELD = component("PasswordField", "CezannePasswordFieldUI");

    public static final CezanneRegion EDITOR_PANE = component("EditorPane", "CezanneEditorPaneUI");

    public static final CezanneRegion TEXT_PANE = component("TextPane", "CezanneTextPaneUI");

    public static final CezanneRegion LIST = component("List", "CezanneListUI");

    public static final CezanneRegion COMBO_BOX = component("ComboBox", "CezanneComboBoxUI");

    public static final CezanneRegion SCROLL_BAR = component("ScrollBar", "CezanneScrollBarUI");

    public static final CezanneRegion SCROLL_BAR_THUMB = new CezanneRegion("ScrollBarThumb", true, null, null,
            UI + "ThumbHelper");

    /**
     * Unlike the thumb above, the track has no extra class.
     */
    public static final CezanneRegion SCROLL_BAR_TRACK = new CezanneRegion("ScrollBarTrack", true, null, null, null);

    public static final CezanneRegion PROGRESS_BAR = component("ProgressBar", "CezanneProgressBarUI");

    public static final CezanneRegion PROGRESS_BAR_INDICATOR = new CezanneRegion("ProgressBarIndicator", true, null,
            null, null);

    public static final CezanneRegion SLIDER = component("Slider", "CezanneSliderUI");

    /**
     * SliderThumb is the class that CezanneSliderUI creates for its thumb.
     */
    public static final CezanneRegion SLIDER_THUMB = new CezanneRegion("SliderThumb", true, null, null,
            UI + "SliderThumb");

    public static final CezanneRegion SLIDER_TRACK = new CezanneRegion("SliderTrack", true, null, null, null);

    public static final CezanneRegion SLIDER_LABELS = new CezanneRegion("SliderLabels", true, null, null, null);

    public static final CezanneRegion TABBED_PANE = component("TabbedPane", "CezanneTabbedPaneUI");

    public static final CezanneRegion TABBED_PANE_TAB = new CezanneRegion("TabbedPaneTab", true, null, null,
            PROPERTIES + "TabbedPaneTab");

    public static final CezanneRegion TABBED_PANE_TAB_AREA = new CezanneRegion("TabbedPaneTabArea", true, null,
            null, null);

    public static final CezanneRegion TABBED_PANE_CONTENT = new CezanneRegion("TabbedPaneContent", true, null, null,
            PROPERTIES + "TabbedPaneContent");

    /**
     * Unlike the other tabbed-pane parts, this one is declared with false.
     */
    public static final CezanneRegion TABBED_PANE_CONTROL_BOX = new CezanneRegion("TabbedPaneControlBox", false,
            null, null, PROPERTIES + "TabbedPaneControlBox");

    public static final CezanneRegion SPLIT_PANE = component("SplitPane", "CezanneSplitPaneUI");

    public static final CezanneRegion PANEL = component("Panel", "CezannePanelUI");

    public static final CezanneRegion OPTION_PANE = component("OptionPane", "CezanneOptionPaneUI");

    public static final CezanneRegion FILE_CHOOSER = component("FileChooser", "CezanneFileChooserUI");

    public static final CezanneRegion DESKTOP_PANE = component("DesktopPane", "CezanneDesktopPaneUI");

    public static final CezanneRegion ROOT_PANE = component("RootPane", "CezanneRootPaneUI");

    /**
     * The class ID comes from the title pane's constant.
     */
    public static final CezanneRegion WINDOW_TITLE_PANE = new CezanneRegion("WindowTitlePane", false,
            CezanneWindowTitlePane.UI_CLASS_ID, UI + "rootpane.CezanneWindowTitlePaneUI", null);

    /**
     * Has a class name but no UI class ID.
     */
    public static final CezanneRegion INTERNAL_FRAME_TITLE_PANE = new CezanneRegion("InternalFrameTitlePane", false,
            null, UI + "internalframe.CezanneInternalFrameTitlePane", null);

    /**
     * Holds constants only and cannot be instantiated.
     */
    private CezanneSwingRegions() {
    }

    /** A component region whose UI class ID is the region name followed by "UI". */
    private static CezanneRegion component(String name, String uiClass) {
        // For example, component("Slider", "CezanneSliderUI") gives class ID "SliderUI" and class
        // name de.gardarix.cezanne.swing.CezanneSliderUI, with no second class name.
        return new CezanneRegion(name, false, name + "UI", UI + uiClass, null);
    }
}
