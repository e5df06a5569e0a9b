package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI of a {@link JideTabbedPane}. JIDE paints it through the theme painter, which paints the tab
 * area, the tabs and the content border through the attached {@link CezanneJideTabbedPaneAUI}.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneUI extends BasicJideTabbedPaneUI {

	/**
	 * Never changed in this class; subclasses can set it to false.
	 */
	protected boolean tabAreaBackgroundPainted = true;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideTabbedPaneUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The attached UI is attached only after the JIDE installation has run.
		super.installUI(c);
		JideTabbedPane tabbedPane = (JideTabbedPane) c;
		CezanneUtil.attachUI(tabbedPane, new CezanneJideTabbedPaneAUI(tabbedPane));
	}

	/** Whether the theme painter paints the background of the tab area. */
	public boolean isTabAreaBackgroundPainted() {
		return tabAreaBackgroundPainted;
	}

	/** The index of the tab under the mouse, -1 if none. */
	public int getRolloverTabIndex() {
		// Reads the rollover index kept by the JIDE base UI, so the attached UI can read it.
		return _indexMouseOver;
	}
}
