package de.gardarix.cezanne.jide;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionStore;
import de.gardarix.cezanne.CezanneStateFormat;
import de.gardarix.cezanne.jide.ui.AutoHideContainerAttachedUI;
import de.gardarix.cezanne.jide.ui.BannerPanelUI;
import de.gardarix.cezanne.jide.ui.CezanneJideButtonUI;
import de.gardarix.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideDockableFrameAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideDockableFrameTitlePaneButtonUI;
import de.gardarix.cezanne.jide.ui.CezanneJideExComboBoxUI;
import de.gardarix.cezanne.jide.ui.CezanneJideGripperUI;
import de.gardarix.cezanne.jide.ui.CezanneJidePopupUI;
import de.gardarix.cezanne.jide.ui.CezanneJideRangeSliderUI;
import de.gardarix.cezanne.jide.ui.CezanneJideSplitPaneUI;
import de.gardarix.cezanne.jide.ui.CezanneJideStatusBarSeparatorAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTitlePaneHelper;
import de.gardarix.cezanne.jide.ui.CollapsiblePanesUI;
import de.gardarix.cezanne.jide.ui.ComboBoxUI;
import de.gardarix.cezanne.jide.ui.JideDockPanelUI;
import de.gardarix.cezanne.jide.ui.JideSplitPaneDividerUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideButton;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.Arrays;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Switches the Cezanne look on for JIDE components: their regions, their delegates and JIDE's theme
 * painter. It is found as a {@link CezanneExtension} service while JIDE is on the class path.
 */
@CodeGroup({ "cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock" })
public class CezanneJideExtension implements CezanneExtension, CezanneServiceProvider<CezanneExtension>,
		LookAndFeelFactory.UIDefaultsCustomizer {

	/** The UIDefaults key of JIDE's theme painter. */
	protected static final String THEME_PAINTER = "Theme.painter";

	/** The UI class ID of the buttons of a dockable frame's title bar. */
	protected static final String TITLE_PANE_BUTTON_UI = "DockableFrameTitlePaneButtonUI";

	/** The key of the ordinary UI of an auto-hide bar; nothing is mapped under it. */
	protected static final String AUTO_HIDE_CONTAINER_UI = "AutoHideContainerUI";

	// These regions are added to the store by extendRegionStore. The title pane button region uses
	// the same UI key as putDelegates.
	protected static final CezanneRegion[] REGIONS = {
			new CezanneRegion("JideButton", false, "JideButtonUI", CezanneJideButtonUI.class.getName(), null),
			new CezanneRegion("Gripper", false, "GripperUI", CezanneJideGripperUI.class.getName(), null),
			new CezanneRegion("JidePopup", false, "JidePopupUI", CezanneJidePopupUI.class.getName(), null),
			new CezanneRegion("DockingViewTitlePaneButton", false, TITLE_PANE_BUTTON_UI,
					CezanneJideDockableFrameTitlePaneButtonUI.class.getName(), null),
			CezanneJideTitlePaneHelper.TITLE_PANE, AutoHideContainerAttachedUI.SIDE_BAR,
			CezanneJideCollapsiblePaneAUI.COLLAPSIBLE_PANE, CezanneJideCollapsiblePaneAUI.TITLE_PANE,
			CezannePropertiesJideButton.BUTTON_CONTAINER, CezannePropertiesJideButton.NESTED_BUTTON_CONTAINER };

	/** The defaults whose theme painter this extension replaced, and the value it replaced. */
	protected UIDefaults painterDefaults;

	protected Object previousPainter;

	@Override
	public String getID() {
		return null;
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public boolean isSupported() {
		try {
			// Only resolving the class matters: without JIDE it throws a LinkageError and the
			// extension reports itself unsupported. When the class resolves, the comparison is
			// always true.
			return ThemePainter.class != null;
		} catch (LinkageError e) {
			return false;
		}
	}

	@Override
	public CezanneExtension getService() {
		return this;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public CezanneRegionStore extendRegionStore(CezanneLookAndFeel laf, CezanneRegionStore store) {
		store.addAll(Arrays.asList(REGIONS));
		return store;
	}

	@Override
	public CezanneStateFormat extendStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format) {
		return format;
	}

	/**
	 * Lets JIDE install its defaults into the table, on the base of Metal: for any other look and
	 * feel JIDE tests for the Windows look and feel, which JDKs of other systems lack. Then puts the
	 * Cezanne delegates and theme painter over them.
	 */
	@Override
	public void extendDefaults(CezanneUIDefaults defaults) {
		LookAndFeelFactory.installJideExtension(defaults, new MetalLookAndFeel(), LookAndFeelFactory.getDefaultStyle());
		// Applied right after JIDE's install, so the Cezanne delegates and painter replace JIDE's
		// entries.
		customize(defaults);
	}

	/** Maps the UI class IDs of the JIDE components to their Cezanne delegates. */
	protected void putDelegates(UIDefaults defaults) {
		defaults.put("JideButtonUI", CezanneJideButtonUI.class.getName());
		defaults.put("GripperUI", CezanneJideGripperUI.class.getName());
		defaults.put("JidePopupUI", CezanneJidePopupUI.class.getName());
		defaults.put("RangeSliderUI", CezanneJideRangeSliderUI.class.getName());
		defaults.put("JideTabbedPaneUI", CezanneJideTabbedPaneUI.class.getName());
		defaults.put("ExComboBoxUI", CezanneJideExComboBoxUI.class.getName());
		defaults.put("StatusBarSeparatorUI", CezanneJideStatusBarSeparatorAUI.class.getName());
		// Title pane buttons and auto-hide bars both go through UIFactory, which picks the
		// delegate by component type.
		defaults.put(TITLE_PANE_BUTTON_UI, UIFactory.class.getName());
		// panels share the UI class ID "PanelUI": CezannePanelUI.createUI picks their delegates by class
		defaults.put(BannerPanel.class.getName(), BannerPanelUI.class.getName());
		defaults.put(JideSplitPane.class.getName(), CezanneJideSplitPaneUI.class.getName());
		defaults.put(JideSplitPaneDivider.class.getName(), JideSplitPaneDividerUI.class.getName());
		defaults.put(CollapsiblePanes.class.getName(), CollapsiblePanesUI.class.getName());
		defaults.put(AbstractComboBox.EditorComponent.class.getName(), ComboBoxUI.class.getName());
		// Both the editor and the renderer of JIDE combo boxes use ComboBoxUI.
		defaults.put(AbstractComboBox.DefaultRendererComponent.class.getName(), ComboBoxUI.class.getName());
		defaults.put(DefaultDockingManager.MainPanel.class.getName(), JideDockPanelUI.class.getName());
		defaults.put(DockableFrame.class.getName(), CezanneJideDockableFrameAUI.class.getName());
		defaults.put(AutoHideContainer.class.getName(), UIFactory.class.getName());
	}

	/**
	 * From now on, whenever JIDE installs its defaults, {@link #customize(UIDefaults)} puts the
	 * Cezanne delegates and theme painter over them.
	 */
	@Override
	public void initialize(CezanneLookAndFeel laf) {
		// Paired with removeUIDefaultsCustomizer in uninitialize.
		LookAndFeelFactory.addUIDefaultsCustomizer(this);
	}

	@Override
	public void uninitialize(CezanneLookAndFeel laf) {
		LookAndFeelFactory.removeUIDefaultsCustomizer(this);
	}

	@Override
	public void installed(CezanneLookAndFeel laf) {
	}

	/** Puts JIDE's theme painter back. */
	@Override
	public void uninstalled(CezanneLookAndFeel laf) {
		// Restores only if customize replaced a painter. The original value goes back as it was,
		// whether a map or a single painter.
		if (painterDefaults != null) {
			painterDefaults.put(THEME_PAINTER, previousPainter);
			painterDefaults = null;
			previousPainter = null;
		}
	}

	/**
	 * Called by JIDE after it installed its defaults: maps the Cezanne delegates again and wraps
	 * JIDE's theme painter, if there is one.
	 */
	@Override
	public void customize(UIDefaults defaults) {
		putDelegates(defaults);
		Object value = defaults.get(THEME_PAINTER);
		// If the value is not a map, it is the painter itself.
		Object previous = value;
		if (value instanceof Map) {
			// JIDE keeps one painter per class loader
			Map<?, ?> painters = (Map<?, ?>) value;
			ClassLoader loader = getClass().getClassLoader();
			// Takes this class loader's painter. If there is none and the map is not empty, the
			// first entry is used. An empty map yields null, so nothing is wrapped. For example, a
			// map with a single painter under another loader gets that painter wrapped.
			previous = painters.containsKey(loader) || painters.isEmpty() ? painters.get(loader) : painters.values().iterator().next();
		}
		// Skipped if the painter is already wrapped, so repeated calls neither wrap twice nor
		// overwrite previousPainter with the wrapper.
		if (previous instanceof ThemePainter && !(previous instanceof CezanneJideThemePainter)) {
			painterDefaults = defaults;
			// The raw value is kept, map or not, so uninstalled puts back exactly what was under
			// the key.
			previousPainter = value;
			// Replaces the whole entry; a per-loader map becomes a single wrapping painter.
			defaults.put(THEME_PAINTER, new CezanneJideThemePainter(this, (ThemePainter) previous));
		}
	}

	@Override
	public String getSystemReport() {
		return null;
	}

	/**
	 * Creates the delegates that no delegate class creates by itself: those of the title pane buttons of
	 * dockable frames, and of auto-hide bars.
	 */
	@ReflectionTarget
	public static class UIFactory {

		@ReflectionTarget
		public static ComponentUI createUI(JComponent c) {
			// UIFactory is mapped both under the AutoHideContainer class name and under the title
			// pane button UI ID. Every component that is not an auto-hide bar gets the title pane
			// button delegate.
			if (c instanceof AutoHideContainer) {
				// no UI is mapped under the bar's own key, so it is painted through its attached UI
				AutoHideContainer bar = (AutoHideContainer) c;
				return CezanneUtil.createUI(bar, new AutoHideContainerAttachedUI(bar), AUTO_HIDE_CONTAINER_UI);
			}
			return new CezanneJideDockableFrameTitlePaneButtonUI();
		}
	}
}
