// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.AutoHideContainer: only the members this project calls.
package com.jidesoft.docking;

import com.jidesoft.swing.SidePaneItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** The side bar that holds one item per auto-hidden frame of its side. */
public class AutoHideContainer extends JPanel {
	private static final long serialVersionUID = 1L;

	private final int side;

	private final List<SidePaneItem> items = new ArrayList<SidePaneItem>();

	/** @param side the side as a SwingConstants value (TOP, BOTTOM, LEFT, RIGHT). */
	public AutoHideContainer(int side) {
		this.side = side;
	}

	/** The side as a SwingConstants value. */
	public int getAttachedSide() {
		return side;
	}

	/** The item that stands for the frame in this bar, or null when the frame is not auto-hidden here. */
	public SidePaneItem getSidePaneItem(DockableFrame frame) {
		// No item is ever added in this stub, so this gives null, unlike JIDE.
		for (SidePaneItem item : items) {
			if (item.getComponent() == frame) {
				return item;
			}
		}
		return null;
	}
}
