package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;

import javax.swing.plaf.TabbedPaneUI;

/**
 * Attached UI of a {@link JideTabbedPane}, with the sub-region UIs through which the theme painter
 * paints the tab area, the tabs and the content border.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneAUI extends BaseAttachedUI<JideTabbedPane> {

	/**
	 * The three sub-region UIs are null until installComponents runs.
	 */
	protected CezanneRegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> tabAreaUI;

	protected CezanneRegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> contentBorderUI;

	protected CezanneJideTabbedPaneTabUI tabRegion;

	public CezanneJideTabbedPaneAUI(JideTabbedPane pane) {
		super(pane, CezanneSwingRegions.TABBED_PANE);
	}

	@Override
	protected void installComponents() {
		super.installComponents();
		tabAreaUI = new CezanneRegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane>(this, CezanneSwingRegions.TABBED_PANE_TAB_AREA);
		contentBorderUI = new CezanneRegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane>(this, CezanneSwingRegions.TABBED_PANE_CONTENT);
		// The tabs use their own region UI class; the tab area and content border use plain region
		// UIs.
		tabRegion = new CezanneJideTabbedPaneTabUI(this, CezanneSwingRegions.TABBED_PANE_TAB);
		tabAreaUI.install();
		contentBorderUI.install();
		tabRegion.install();
	}

	@Override
	protected void uninstallComponents() {
		// Reverse of the installation order: sub-regions first, then the pane's own components.
		tabRegion.uninstall();
		contentBorderUI.uninstall();
		tabAreaUI.uninstall();
		super.uninstallComponents();
	}

	public CezanneUI<JideTabbedPane> getTabAreaUI() {
		return tabAreaUI;
	}

	public CezanneUI<JideTabbedPane> getContentBorderUI() {
		return contentBorderUI;
	}

	public CezanneJideTabbedPaneTabUI getTabRegion() {
		return tabRegion;
	}

	/**
	 * Gives the tabbed pane the tab insets, if they changed.
	 */
	public void setTabInsets(Insets insets) {
		JideTabbedPane tabbedPane = getJComponent();
		// insets must not be null. If the pane has no insets yet, equals is false and the new
		// insets are set.
		if (!insets.equals(tabbedPane.getTabInsets())) {
			tabbedPane.setTabInsets(insets);
		}
	}

	/** The index of the tab under the mouse, -1 if none. */
	public int getRolloverTabIndex() {
		// With another tabbed pane UI installed, no rollover index is known, so -1 is returned.
		TabbedPaneUI ui = getJComponent().getUI();
		return ui instanceof CezanneJideTabbedPaneUI ? ((CezanneJideTabbedPaneUI) ui).getRolloverTabIndex() : -1;
	}
}
