/*
 * Declares the style property keys of file choosers, each with a key string, a value type and a
 * fallback. Apart from the view option, whose fallback is false, every fallback is null.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * Style properties of file choosers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesFileChooser {
	/**
	 * The only key here with a non-null fallback, false.
	 */
	CezanneProperty<Boolean> VIEW_OPTION = new CezanneProperty<Boolean>("FileChooser.viewOption", Boolean.class, Boolean.FALSE);
	/**
	 * Typed as CezanneImageFilter, so a style has to supply a value of that class.
	 */
	CezanneProperty<CezanneImageFilter> IMAGE_FILTER = new CezanneProperty<CezanneImageFilter>("FileChooser.imageFilter", CezanneImageFilter.class, null);
	/**
	 * This key and the eight icon keys after it all have the Icon type and a null fallback.
	 */
	CezanneProperty<Icon> DIRECTORY_ICON = new CezanneProperty<Icon>("FileChooser.directoryIcon", Icon.class, null);
	CezanneProperty<Icon> FILE_ICON = new CezanneProperty<Icon>("FileChooser.fileIcon", Icon.class, null);
	CezanneProperty<Icon> COMPUTER_ICON = new CezanneProperty<Icon>("FileChooser.computerIcon", Icon.class, null);
	CezanneProperty<Icon> HARD_DRIVE_ICON = new CezanneProperty<Icon>("FileChooser.hardDriveIcon", Icon.class, null);
	CezanneProperty<Icon> FLOPPY_DRIVE_ICON = new CezanneProperty<Icon>("FileChooser.floppyDriveIcon", Icon.class, null);
	CezanneProperty<Icon> NEW_FOLDER_ICON = new CezanneProperty<Icon>("FileChooser.newFolderIcon", Icon.class, null);
	CezanneProperty<Icon> UP_FOLDER_ICON = new CezanneProperty<Icon>("FileChooser.upFolderIcon", Icon.class, null);
	CezanneProperty<Icon> HOME_FOLDER_ICON = new CezanneProperty<Icon>("FileChooser.homeFolderIcon", Icon.class, null);
	CezanneProperty<Icon> DETAILS_VIEW_ICON = new CezanneProperty<Icon>("FileChooser.detailsViewIcon", Icon.class, null);
	CezanneProperty<Icon> LIST_VIEW_ICON = new CezanneProperty<Icon>("FileChooser.listViewIcon", Icon.class, null);
	/**
	 * Null fallback, so no preferred size is given unless a style sets one.
	 */
	CezanneProperty<Dimension> PREFERRED_SIZE = new CezanneProperty<Dimension>("FileChooser.preferredSize", Dimension.class, null);
}
