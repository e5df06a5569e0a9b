/*
 * Checks that InfoNode docking components pick up the Cezanne theme while AgilentLookAndFeel is
 * installed, and give it up after the look and feel changes. A RootWindow and a TabbedPanel share
 * one visible frame, and the test asserts the Cezanne delegates and painters installed on them,
 * including the shared hover listener of the tabs. The previous look and feel is then set and the
 * component tree updated, after which the hover listener must differ and painting must still
 * succeed; finally restores the look and feel even when an assertion fails.
 */
package de.gardarix.cezanne.infonode;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.titledtab.TitledTab;

class InfoNodeThemeTest {

	/**
	 * Lays out the window, then paints it into an offscreen image of its size; any exception from
	 * a delegate fails the test, and the window must have a nonzero size.
	 */
	static void paint(JFrame window) {
		window.validate();
		window.paint(new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	void rootWindowAndTabbedPanelTakeTheCezanneThemeAndLetItGo() throws Exception {
		onEdt(() -> {
			// Captured inside the EDT block so the finally clause can restore it.
			LookAndFeel previous = UIManager.getLookAndFeel();
			JFrame window = new JFrame();
			try {
				setLookAndFeel(new AgilentLookAndFeel());
				RootWindow root = new RootWindow(null, new View("View", null, new JLabel("Docked view")));
				TabbedPanel tabs = new TabbedPanel();
				TitledTab tab = new TitledTab("Tab", null, new JLabel("Tab content"), null);
				tabs.addTab(tab);
				window.setLayout(new GridLayout(1, 2));
				window.add(root);
				window.add(tabs);
				window.setSize(600, 400);
				window.setVisible(true);
				// RootWindowUi is stored as a client property keyed by its class rather than set
				// as the component's UI.
				assertInstanceOf(RootWindowUi.class, root.getClientProperty(RootWindowUi.class));
				assertInstanceOf(CezanneComponentUI.class,
						root.getRootWindowProperties().getDragRectangleShapedPanelProperties().getComponentPainter());
				assertInstanceOf(CezanneTabbedPanelUI.class, tabs.getUI());
				// Every themed tab is expected to share the single hover listener from
				// TabbedPanelSupport.
				assertSame(TabbedPanelSupport.getHoverListener(), tab.getProperties().getHoverListener());
				paint(window);
				// away from the look and feel, the tabs paint without the theme of the uninstalled UI
				setLookAndFeel(previous);
				// Changing the look and feel alone does not reach existing components;
				// updateComponentTreeUI makes the delegates uninstall, which removes the shared
				// listener.
				SwingUtilities.updateComponentTreeUI(window);
				assertNotSame(TabbedPanelSupport.getHoverListener(), tab.getProperties().getHoverListener());
				paint(window);
			} finally {
				window.dispose();
				// Repeats the restore for the case where an assertion failed before the look and
				// feel was switched back.
				setLookAndFeel(previous);
			}
		});
	}
}
