// Stand-in for the commercial JIDE Docking class com.jidesoft.docking.AutoHideContainer: only the members this project calls,
// plus what the stand-in DefaultDockingManager and the project's attached UI of the bar need.
package com.jidesoft.docking;

import com.jidesoft.swing.SidePaneItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** The side bar that shows one item per auto-hidden frame of its side. */
public class AutoHideContainer extends JPanel {
	private static final long serialVersionUID = 1L;

	private final int side;

	private final List<SidePaneItem> items = new ArrayList<SidePaneItem>();

	/** @param side the side as a SwingConstants value (TOP, BOTTOM, LEFT, RIGHT). */
	public AutoHideContainer(int side) {
		this.side = side;
		boolean vertical = side == SwingConstants.LEFT || side == SwingConstants.RIGHT;
		setLayout(new BoxLayout(this, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
	}

	/** The side as a SwingConstants value. */
	public int getAttachedSide() {
		return side;
	}

	/** Shows the item of an auto-hidden frame in the bar. */
	public void addItem(SidePaneItem item) {
		items.add(item);
		add(new JLabel(item.getTitle(), item.getIcon(), SwingConstants.LEADING));
		revalidate();
		repaint();
	}

	/** The item that stands for the frame in this bar, or null when the frame is not auto-hidden here. */
	public SidePaneItem getSidePaneItem(DockableFrame frame) {
		for (SidePaneItem item : items) {
			if (item.getComponent() == frame) {
				return item;
			}
		}
		return null;
	}
}
