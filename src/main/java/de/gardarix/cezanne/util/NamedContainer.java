package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A transparent panel with a name by which styles address it.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class NamedContainer extends JPanel {

	private static final long serialVersionUID = 1L;

	public NamedContainer(String name) {
		setName(name);
		// Not opaque, so the parent's background shows through; the panel only groups and names
		// its children.
		setOpaque(false);
	}

	public NamedContainer(String name, LayoutManager layout) {
		super(layout);
		setName(name);
		setOpaque(false);
	}

}
