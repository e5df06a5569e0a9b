/*
 * Installs the BizLaf look and feel by class name for the whole class and restores the previous
 * one afterwards. The tests check which delegates Swing components get, that each one paints
 * something, and that delegates take their defaults from UIManager under the property key.
 * assertPaints is public and static so other look-and-feel tests can reuse it.
 */
package de.gardarix.bizlaf;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.menu.BizLafCheckBoxMenuItemUI;
import de.gardarix.bizlaf.menu.BizLafMenuItemUI;
import de.gardarix.bizlaf.menu.BizLafMenuUI;
import de.gardarix.bizlaf.menu.BizLafRadioButtonMenuItemUI;
import de.gardarix.bizlaf.support.BizLafControl;
import de.gardarix.cezanne.swing.CezanneToggleButtonUI;

public class BizLookAndFeelTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(BizLafControl.get().getLookAndFeelClassName());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	@Test
	void swingGetsTheCezanneDelegatesAndTheBizLafMenus() throws Exception {
		onEdt(() -> {
			assertEquals(BizLookAndFeel.class, UIManager.getLookAndFeel().getClass());
			// Toggle buttons get the Cezanne delegate, while menus and menu items get the BizLaf
			// ones below.
			assertEquals(CezanneToggleButtonUI.class, new JToggleButton().getUI().getClass());
			JMenu menu = new JMenu("File");
			assertEquals(BizLafMenuUI.class, menu.getUI().getClass());
			JMenuItem[] items = { new JMenuItem("Open"), new JCheckBoxMenuItem("Check", true), new JRadioButtonMenuItem("Radio") };
			Class<?>[] uis = { BizLafMenuItemUI.class, BizLafCheckBoxMenuItemUI.class, BizLafRadioButtonMenuItemUI.class };
			for (int i = 0; i < items.length; i++) {
				// Each item is added to the menu before its delegate is checked and it is painted.
				menu.add(items[i]);
				assertEquals(uis[i], items[i].getUI().getClass());
				assertPaints(items[i]);
			}
			assertPaints(menu);
		});
	}

	@Test
	void delegatesReadTheDefaultsUnderTheirPropertyKeys() throws Exception {
		onEdt(() -> {
			// With the installed defaults, a new button gets the margin 2, 14, 2, 14.
			assertEquals(new Insets(2, 14, 2, 14), new JButton().getMargin());
			// The value is a UIResource, so a new button takes it from the defaults.
			UIManager.getLookAndFeelDefaults().put("Button.margin", new InsetsUIResource(5, 6, 7, 8));
			assertEquals(new Insets(5, 6, 7, 8), new JButton().getMargin());
			// A value of the wrong type under the key is passed over, and the margin falls back to
			// 2, 14, 2, 14.
			UIManager.getLookAndFeelDefaults().put("Button.margin", new Dimension(1, 1));
			assertEquals(new Insets(2, 14, 2, 14), new JButton().getMargin());
		});
	}

	/**
	 * Sizes the component to its preferred size, paints it into an ARGB image and counts the
	 * pixels that differ from pixel (0, 0). It fails if there are none, so a component that fills
	 * itself with one colour counts as painting nothing. A zero preferred width or height makes
	 * the BufferedImage constructor throw.
	 */
	public static void assertPaints(JComponent c) {
		c.setSize(c.getPreferredSize());
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		int painted = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				painted += image.getRGB(x, y) != image.getRGB(0, 0) ? 1 : 0;
			}
		}
		assertTrue(painted > 0, c.getClass().getSimpleName() + " painted nothing");
	}
}
