/*
 * Checks that the JIDE extension of AgilentLookAndFeel installs Cezanne delegates on JIDE
 * components and a Cezanne theme painter. The first test builds one of each component, maps it to
 * the UI class it should get, and lays them out in a visible window. It then checks the attached
 * UIs, that the components paint, and that updateComponentTreeUI installs the same delegate
 * classes again. The second test lets JIDE install its own defaults over the installed ones and
 * expects the Cezanne entries and painter to survive. One look and feel install serves both tests
 * and is undone in AfterAll.
 */
package de.gardarix.cezanne.jide;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.RangeSlider;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.jide.ui.BannerPanelUI;
import de.gardarix.cezanne.jide.ui.CezanneJideButtonUI;
import de.gardarix.cezanne.jide.ui.CezanneJideDockableFrameAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideExComboBoxUI;
import de.gardarix.cezanne.jide.ui.CezanneJideGripperUI;
import de.gardarix.cezanne.jide.ui.CezanneJidePopupUI;
import de.gardarix.cezanne.jide.ui.CezanneJideRangeSliderUI;
import de.gardarix.cezanne.jide.ui.CezanneJideSplitPaneUI;
import de.gardarix.cezanne.jide.ui.CezanneJideStatusBarSeparatorAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneAUI;
import de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.gardarix.cezanne.jide.ui.CollapsiblePanesUI;
import de.gardarix.cezanne.jide.ui.JideSplitPaneDividerUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;

class CezanneJideExtensionTest {

	/** The separator of JIDE's (commercial) status bar reports this UI class ID. */
	static class StatusBarSeparator extends JSeparator {
		private static final long serialVersionUID = 1L;

		/**
		 * Vertical, as a separator in a status bar would be.
		 */
		StatusBarSeparator() {
			super(VERTICAL);
		}

		@Override
		public String getUIClassID() {
			// The UI defaults are looked up under this ID, which is the one the Cezanne status bar
			// separator support answers to.
			return "StatusBarSeparatorUI";
		}
	}

	static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(new AgilentLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	/** @return true if painting c changes a pixel of an image of an unusual colour */
	static boolean paintsSomething(JComponent c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0x123456));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		c.paint(g);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// getRGB returns full alpha for TYPE_INT_RGB, so the fill reads back as
				// 0xFF123456.
				if (image.getRGB(x, y) != 0xFF123456) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void jideComponentsGetTheirDelegatesPaintAndUninstall() throws Exception {
		onEdt(() -> {
			// The JIDE theme painter in the defaults must be the Cezanne one.
			assertInstanceOf(CezanneJideThemePainter.class, UIManager.get("Theme.painter"));
			JideButton button = new JideButton("JIDE button");
			JideTabbedPane tabs = new JideTabbedPane();
			tabs.addTab("One", new JLabel("One"));
			tabs.addTab("Two", new JLabel("Two"));
			JideSplitPane split = new JideSplitPane();
			split.add(new JLabel("Left"));
			split.add(new JLabel("Right"));
			BannerPanel banner = new BannerPanel("Banner", "Subtitle");
			JidePopup popup = new JidePopup();
			popup.add(new JLabel("Popup"));
			// Insertion order decides the order in which components are added to the grid.
			Map<JComponent, Class<?>> uis = new LinkedHashMap<>();
			uis.put(button, CezanneJideButtonUI.class);
			uis.put(tabs, CezanneJideTabbedPaneUI.class);
			uis.put(new Gripper(), CezanneJideGripperUI.class);
			uis.put(new RangeSlider(0, 100, 20, 80), CezanneJideRangeSliderUI.class);
			uis.put(split, CezanneJideSplitPaneUI.class);
			// The divider exists only once the split pane has two children, and it lives inside
			// the split pane.
			uis.put(split.getDividerAt(0), JideSplitPaneDividerUI.class);
			uis.put(banner, BannerPanelUI.class);
			// a subclass: the panel delegate is found by the superclass
			uis.put(new CollapsiblePanes() {
				private static final long serialVersionUID = 1L;
			}, CollapsiblePanesUI.class);
			uis.put(new ExComboBox(), CezanneJideExComboBoxUI.class);
			uis.put(popup, CezanneJidePopupUI.class);
			// A plain JPanel is included to check the ordinary Swing delegate next to the JIDE
			// ones.
			uis.put(new JPanel(), CezannePanelUI.class);
			// These two are checked through their attached UIs rather than getUI, so they are not
			// in the map.
			DockableFrame frame = new DockableFrame("Dockable");
			StatusBarSeparator separator = new StatusBarSeparator();
			JPanel panel = new JPanel(new GridLayout(0, 3));
			for (JComponent c : uis.keySet()) {
				// Skips components that already have a parent, such as the divider, and the popup,
				// which is shown on its own.
				if (c.getParent() == null && c != popup) {
					panel.add(c);
				}
			}
			panel.add(frame);
			panel.add(separator);
			JFrame window = new JFrame();
			window.add(panel);
			window.setSize(900, 600);
			window.setVisible(true);
			// Validation gives every component a size before paintsSomething creates its images.
			window.validate();
			try {
				uis.forEach((c, ui) -> assertSame(ui, c.getUI().getClass(), c.getClass().getName()));
				// getAttachedUI returns a UI attached beside the component's own delegate.
				assertInstanceOf(CezanneJideDockableFrameAUI.class, CezanneUtil.getAttachedUI(frame));
				assertInstanceOf(CezanneJideStatusBarSeparatorAUI.class, CezanneUtil.getAttachedUI(separator));
				assertInstanceOf(CezanneJideTabbedPaneAUI.class, CezanneUtil.getAttachedUI(tabs));
				assertTrue(paintsSomething(panel));
				for (JComponent c : new JComponent[] { button, tabs, banner }) {
					assertTrue(paintsSomething(c), c.getClass().getName());
				}
				// The popup is shown anchored to the button, then hidden at once so no window
				// stays open.
				popup.showPopup(button);
				assertTrue(popup.isPopupVisible());
				popup.hidePopupImmediately();
				// every delegate uninstalls and installs again
				SwingUtilities.updateComponentTreeUI(window);
				// After the reinstall each component must have the same delegate class again.
				uis.forEach((c, ui) -> assertSame(ui, c.getUI().getClass(), c.getClass().getName()));
				assertTrue(paintsSomething(panel));
			} finally {
				window.dispose();
			}
		});
	}

	@Test
	void jideInstallingItsDefaultsAgainKeepsTheCezanneDelegatesAndPainter() throws Exception {
		onEdt(() -> {
			// JIDE rewrites the installed defaults for Metal here; the assertions expect the
			// Cezanne entries to survive this.
			LookAndFeelFactory.installJideExtension(UIManager.getLookAndFeelDefaults(), new MetalLookAndFeel(),
					LookAndFeelFactory.getDefaultStyle());
			assertEquals(CezanneJideButtonUI.class.getName(), UIManager.get("JideButtonUI"));
			CezanneJideThemePainter painter = (CezanneJideThemePainter) UIManager.get("Theme.painter");
			// The Cezanne painter wraps JIDE's painter instead of wrapping a second Cezanne
			// painter.
			assertFalse(painter.delegate instanceof CezanneJideThemePainter);
			// A button created after the rewrite still gets the Cezanne delegate.
			assertInstanceOf(CezanneJideButtonUI.class, new JideButton("Button").getUI());
		});
	}
}
