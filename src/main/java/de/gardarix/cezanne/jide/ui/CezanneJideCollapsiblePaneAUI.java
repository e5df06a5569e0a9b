package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Attached UI of a JIDE collapsible pane, with a sub-region UI for its title bar.
 */
@CodeGroup("cezanne-jide-components")
public class CezanneJideCollapsiblePaneAUI extends BaseAttachedUI<JComponent> {

	/** Region of a collapsible pane. */
	public static final CezanneRegion COLLAPSIBLE_PANE = new CezanneRegion("CollapsiblePane", false, null, null, null);

	/** Region of the title bar of a collapsible pane. */
	public static final CezanneRegion TITLE_PANE = new CezanneRegion("CollapsiblePaneTitlePane", true, null, null, null);

	/**
	 * Null until installComponents runs, so getTitlePaneUI returns null before installation.
	 */
	protected CezanneRegionUI<CezanneJideCollapsiblePaneAUI, JComponent> titlePaneUI;

	public CezanneJideCollapsiblePaneAUI(JComponent pane) {
		super(pane, COLLAPSIBLE_PANE);
	}

	@Override
	protected void installComponents() {
		super.installComponents();
		// Created and installed only after the pane's own components are installed.
		titlePaneUI = new CezanneRegionUI<CezanneJideCollapsiblePaneAUI, JComponent>(this, TITLE_PANE);
		titlePaneUI.install();
	}

	@Override
	protected void uninstallComponents() {
		// Reverse of the installation order: the title pane UI goes before the pane's own
		// components.
		titlePaneUI.uninstall();
		super.uninstallComponents();
	}

	/** The UI of the title bar, which JIDE's painting paints through. */
	public CezanneUI<JComponent> getTitlePaneUI() {
		return titlePaneUI;
	}
}
