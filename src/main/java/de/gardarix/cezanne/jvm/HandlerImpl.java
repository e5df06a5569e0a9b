/*
 * Holds the view settings of a file chooser. The view starts as mode 0 with style 1, which is list
 * view. setView is the only mutator, and it reports real changes to the listeners through the
 * shared PropertyChangeSupport, with this object as the event source.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.Action;
import javax.swing.filechooser.FileSystemView;

/**
 * View settings of one file chooser: the file system roots, a home button, no extra action, and a view that
 * starts as list view.
 */
@PrivateAPI
@CodeGroup("cezanne-jvm")
class HandlerImpl implements FileViewSettings {

	protected final FileViewSettings.DescriptorKey key;

	/**
	 * Built with this instance, so listeners see the settings object as the event source, as
	 * FileViewSettings requires.
	 */
	protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	protected int viewMode;

	protected int viewStyle = 1;

	HandlerImpl(FileViewSettings.DescriptorKey key) {
		this.key = key;
	}

	@Override
	public File[] getRoots() {
		// Asks FileSystemView on each call, so the roots always reflect the current file system
		// view.
		return FileSystemView.getFileSystemView().getRoots();
	}

	@Override
	public boolean isHomeEnabled() {
		return true;
	}

	@Override
	public Action getExtraAction() {
		return null;
	}

	@Override
	public int getViewMode() {
		return viewMode;
	}

	@Override
	public int getViewStyle() {
		return viewStyle;
	}

	@Override
	public void setView(int mode, int style) {
		int oldMode = viewMode, oldStyle = viewStyle;
		viewMode = mode;
		// The special view (mode 1) has no style of its own, so its style is forced to 0 whatever
		// is passed.
		viewStyle = mode == 1 ? 0 : style;
		// Packs mode and style into one number, mode * 16 + style. For example, mode 0 with style
		// 2 gives 2, and mode 1 gives 16. The numbers stay distinct while the style is below 16.
		if (oldMode != viewMode || oldStyle != viewStyle)
			changeSupport.firePropertyChange("view", oldMode * 16 + oldStyle, viewMode * 16 + viewStyle);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

}
