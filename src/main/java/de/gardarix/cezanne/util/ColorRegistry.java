/*
 * Mirrors a component's background onto the popup window that contains it. Install adds a listener
 * for background changes and one for hierarchy changes, and both lead to update; uninstall removes
 * both. The instance stores no per-component state, so one instance can serve many components.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Keeps the background of the heavyweight popup window of a component in step with the component's background.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ColorRegistry extends ComponentHelper implements PropertyChangeListener, HierarchyListener {

	public ColorRegistry() {
	}

	@Override
	public void install(JComponent c) {
		c.addPropertyChangeListener("background", this);
		c.addHierarchyListener(this);
		update(c);
	}

	@Override
	public void uninstall(JComponent c) {
		c.removePropertyChangeListener("background", this);
		c.removeHierarchyListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		update((Component) e.getSource());
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		if (SwingHierarchyUtil.isParentChanged(e))
			update(e.getComponent());
	}

	protected void update(Component c) {
		Window w = SwingUtilities.getWindowAncestor(c);
		Color background = c.getBackground();
		// Only opaque windows of popup type are recolored. A new Color built from getRGB ignores
		// the alpha, so the window always gets a fully opaque plain Color.
		if (w != null && background != null && w.getType() == Window.Type.POPUP && w.isOpaque())
			w.setBackground(new Color(background.getRGB()));
	}

}
