package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;

/**
 * View settings of a file chooser: roots, home button, extra action and the view mode and style
 * (mode 0 with style 0 icons, 1 list, 2 details; mode 1 special view). Changes are reported with this
 * object as event source.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface FileViewSettings {

	/** Identifies the file chooser whose settings are wanted. */
	interface DescriptorKey {
	}

	File[] getRoots();

	boolean isHomeEnabled();

	Action getExtraAction();

	/**
	 * 0 for the normal views, 1 for the special view.
	 */
	int getViewMode();

	/**
	 * Meaningful in mode 0 only: 0 icons, 1 list, 2 details.
	 */
	int getViewStyle();

	/**
	 * Sets mode and style together, so listeners see one change.
	 */
	void setView(int mode, int style);

	void addPropertyChangeListener(PropertyChangeListener l);

	void removePropertyChangeListener(PropertyChangeListener l);

}
