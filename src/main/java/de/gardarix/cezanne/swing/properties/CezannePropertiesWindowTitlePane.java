/*
 * Declares window title pane style properties under the "WindowTitlePane." prefix. They are
 * Boolean switches for the menu bar, buttons and repainting, plus sizes and an offset for layout.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Style properties of window title panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesWindowTitlePane {
	/**
	 * Of the eight Boolean properties, only this one and IGNORE_ENABLED_STATE default to false;
	 * the rest default to true.
	 */
	CezanneProperty<Boolean> MENU_BAR_ENABLED = new CezanneProperty<Boolean>("WindowTitlePane.menuBarEnabled", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> IGNORE_ENABLED_STATE = new CezanneProperty<Boolean>("WindowTitlePane.ignoreEnabledState", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> MINIMIZE_ENABLED = new CezanneProperty<Boolean>("WindowTitlePane.minimizeEnabled", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> MAXIMIZE_ENABLED = new CezanneProperty<Boolean>("WindowTitlePane.maximizeEnabled", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> CLOSE_ENABLED = new CezanneProperty<Boolean>("WindowTitlePane.closeEnabled", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> REPAINT_ON_WINDOW_EVENT = new CezanneProperty<Boolean>("WindowTitlePane.repaintOnWindowEvent", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> MENU_BUTTON_VISIBLE = new CezanneProperty<Boolean>("WindowTitlePane.menuButtonVisible", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> CLICK_MENU_ENABLED = new CezanneProperty<Boolean>("WindowTitlePane.clickMenuEnabled", Boolean.class, Boolean.TRUE);
	/**
	 * Default is one shared mutable Point at 0,0.
	 */
	CezanneProperty<Point> SYSTEM_MENU_OFFSET = new CezanneProperty<Point>("WindowTitlePane.systemMenuOffset", Point.class, new Point(0, 0));
	/**
	 * Default is one shared Dimension of 16 by 16.
	 */
	CezanneProperty<Dimension> MENU_ICON_SIZE = new CezanneProperty<Dimension>("WindowTitlePane.menuIconSize", Dimension.class, new Dimension(16, 16));
	/**
	 * The only non-Boolean property in this interface with a null default.
	 */
	CezanneProperty<Dimension> TITLE_SPACER_MIN_SIZE = new CezanneProperty<Dimension>("WindowTitlePane.titleSpacerMinSize", Dimension.class, null);
}
