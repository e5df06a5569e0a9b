package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.AutoHideContainer;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.SwingConstants;

/**
 * Attached UI of the side bar that holds the auto-hidden frames of one side.
 */
@CodeGroup("cezanne-jide-dock")
public class AutoHideContainerAttachedUI extends BaseAttachedUI<AutoHideContainer> {

	/** Region of an auto-hide side bar. */
	public static final CezanneRegion SIDE_BAR = new CezanneRegion("DockingSideBar", false, null, null, null);

	public AutoHideContainerAttachedUI(AutoHideContainer bar) {
		super(bar, SIDE_BAR);
		// RIGHT, and any other side value, maps to EAST.
		switch (bar.getAttachedSide()) {
			case SwingConstants.TOP:
				setRegionDirection(CezanneDirection.NORTH);
				break;
			case SwingConstants.BOTTOM:
				setRegionDirection(CezanneDirection.SOUTH);
				break;
			case SwingConstants.LEFT:
				setRegionDirection(CezanneDirection.WEST);
				break;
			default:
				setRegionDirection(CezanneDirection.EAST);
				break;
		}
	}

	/**
	 * Re-reads the style of the bar and its item buttons after a frame was auto-hidden or slid out.
	 */
	public void refreshButtons() {
		AutoHideContainer bar = getJComponent();
		// The bar's own style is read before the styles of its item buttons. Revalidate then picks
		// up size changes, and repaint redraws the new look.
		updateStyle();
		CezanneUtil.updateStyles(bar);
		bar.revalidate();
		bar.repaint();
	}
}
