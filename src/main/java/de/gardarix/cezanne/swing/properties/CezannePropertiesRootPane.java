/*
 * Declares root pane style properties under the "RootPane." prefix, covering size, border, title,
 * icon, resizing, window shape and native frame colors. Each constant has a key, a value class and
 * a default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.WindowShapeProvider;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * Style properties of root panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesRootPane {
	/**
	 * Null default, as for the icon images, the window shape and both native frame colors.
	 */
	CezanneProperty<Dimension> SIZE = new CezanneProperty<Dimension>("RootPane.size", Dimension.class, null);
	CezanneProperty<Boolean> CUSTOM_BORDER = new CezanneProperty<Boolean>("RootPane.customBorder", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> CUSTOM_TITLE = new CezanneProperty<Boolean>("RootPane.customTitle", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> CUSTOM_ICON = new CezanneProperty<Boolean>("RootPane.customIcon", Boolean.class, Boolean.FALSE);
	CezanneProperty<Boolean> RESIZABLE = new CezanneProperty<Boolean>("RootPane.resizable", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> REPAINT_ON_ACTIVATION = new CezanneProperty<Boolean>("RootPane.repaintOnActivation", Boolean.class, Boolean.TRUE);
	/**
	 * Typed as Object[] rather than as a specific image array type.
	 */
	CezanneProperty<Object[]> ICON_IMAGES = new CezanneProperty<Object[]>("RootPane.iconImages", Object[].class, null);
	CezanneProperty<WindowShapeProvider> windowShape = new CezanneProperty<WindowShapeProvider>("RootPane.windowShape", WindowShapeProvider.class, null);
	CezanneProperty<CezanneColor> NATIVE_FRAME_COLOR = new CezanneProperty<CezanneColor>("RootPane.nativeFrameColor", CezanneColor.class, null);
	CezanneProperty<CezanneColor> NATIVE_FRAME_ACCENT_COLOR = new CezanneProperty<CezanneColor>("RootPane.nativeFrameAccentColor", CezanneColor.class, null);
	/**
	 * Default is a plain Insets of 4 on each side, not an InsetsUIResource like the insets
	 * defaults in the other style interfaces. It is one shared mutable instance.
	 */
	CezanneProperty<Insets> RESIZE_INSETS = new CezanneProperty<Insets>("RootPane.resizeInsets", Insets.class, new Insets(4, 4, 4, 4));
}
