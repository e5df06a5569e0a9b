package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Styles the title panes of JIDE dockable frames through an attached UI.
 */
@CodeGroup("cezanne-jide-dock")
public final class CezanneJideTitlePaneHelper {

	/** Region of the title pane of a dockable frame. */
	public static final CezanneRegion TITLE_PANE = new CezanneRegion("DockingViewTitlePane", false, null, null, null);

	/**
	 * Static helper only; it cannot be instantiated.
	 */
	private CezanneJideTitlePaneHelper() {
	}

	/**
	 * Attaches a UI of the title pane region to the title pane.
	 */
	public static void installAttachedUI(JComponent titlePane) {
		// A plain BaseAttachedUI with no sub-region UIs; every call attaches a new instance.
		CezanneUtil.attachUI(titlePane, new BaseAttachedUI<JComponent>(titlePane, TITLE_PANE));
	}
}
