/*
 * Builds one frame holding a menu bar, a grid panel of twenty standard components including a
 * desktop pane with an internal frame and a table header, plus a popup outside the frame. All of
 * this happens under the Agilent look and feel with look-and-feel window decoration on. Each
 * component is mapped to the delegate class it must carry; the test asserts every mapping, paints
 * each component offscreen and requires six of them to paint more than one colour. It then
 * switches to Metal, updates the component trees and checks that no delegate or helper component
 * from the de.gardarix packages remains.
 */
package de.gardarix.cezanne.swing;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.*;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameUI;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePaneUI;

/**
 * Job 1: with the look and feel set, every standard component gets its Cezanne delegate from the
 * UI defaults, lays out, paints, and gives the delegate up when the look and feel changes.
 */
class CezanneDelegatesTest {

	@Test
	void everyStandardComponentGetsItsDelegatePaintsAndUninstalls() throws Exception {
		// Installed outside onEdt; the matching restore is the last statement of the test.
		LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
		onEdt(() -> {
			try {
				// Decorated frames get the Cezanne window title pane that is looked up below; the
				// flag is global and is switched back in the finally block.
				JFrame.setDefaultLookAndFeelDecorated(true);
				JFrame frame = new JFrame("Cezanne");
				// Insertion order is kept, so assertions and paints run in the order the
				// components were added.
				Map<JComponent, Class<?>> uis = new LinkedHashMap<>();
				JMenuBar bar = new JMenuBar();
				JMenu menu = new JMenu("File");
				bar.add(menu);
				frame.setJMenuBar(bar);
				uis.put(menu, CezanneMenuUI.class);
				uis.put(menu.add(new JMenuItem("Open")), CezanneMenuItemUI.class);
				uis.put(menu.add(new JCheckBoxMenuItem("Check")), CezanneCheckBoxMenuItemUI.class);
				uis.put(menu.add(new JRadioButtonMenuItem("Radio")), CezanneRadioButtonMenuItemUI.class);
				JPanel panel = new JPanel(new GridLayout(0, 5));
				uis.put(panel, CezannePanelUI.class);
				JComboBox<String> combo = new JComboBox<>(new String[] { "One" });
				JTabbedPane tabs = new JTabbedPane();
				tabs.addTab("Tab", new JLabel("Tab"));
				JProgressBar progress = new JProgressBar();
				progress.setValue(40);
				JDesktopPane desktop = new JDesktopPane();
				JInternalFrame internal = new JInternalFrame("Internal", true, true, true, true);
				internal.setBounds(0, 0, 150, 80);
				internal.setVisible(true);
				desktop.add(internal);
				// The grid panel's components in add order; its first key, the button, is reused
				// below for the check that something visible is painted.
				Map<JComponent, Class<?>> children = new LinkedHashMap<>();
				children.put(new JButton("Button"), CezanneButtonUI.class);
				children.put(new JToggleButton("Toggle"), CezanneToggleButtonUI.class);
				children.put(new JCheckBox("Check"), CezanneCheckBoxUI.class);
				children.put(new JRadioButton("Radio"), CezanneRadioButtonUI.class);
				children.put(new JTextField("Text"), CezanneTextFieldUI.class);
				children.put(new JFormattedTextField(42), CezanneFormattedTextFieldUI.class);
				children.put(new JPasswordField("secret"), CezannePasswordFieldUI.class);
				children.put(new JEditorPane("text/plain", "Editor"), CezanneEditorPaneUI.class);
				children.put(new JTextPane(), CezanneTextPaneUI.class);
				children.put(combo, CezanneComboBoxUI.class);
				children.put(new JList<>(new String[] { "One", "Two" }), CezanneListUI.class);
				children.put(tabs, CezanneTabbedPaneUI.class);
				children.put(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("L"), new JLabel("R")), CezanneSplitPaneUI.class);
				children.put(new JScrollBar(JScrollBar.HORIZONTAL), CezanneScrollBarUI.class);
				children.put(progress, CezanneProgressBarUI.class);
				children.put(new JSlider(), CezanneSliderUI.class);
				children.put(new JOptionPane("Option pane"), CezanneOptionPaneUI.class);
				children.put(new JFileChooser(), CezanneFileChooserUI.class);
				children.put(desktop, CezanneDesktopPaneUI.class);
				for (JComponent c : children.keySet()) {
					panel.add(c);
				}
				// Added without an expected delegate class, so the header is laid out and painted
				// as part of the panel but not checked on its own.
				panel.add(new JTableHeader(new JTable(2, 3).getColumnModel()));
				uis.putAll(children);
				uis.put(internal, CezanneInternalFrameUI.class);
				frame.add(panel);
				frame.pack();
				// pack sets preferred sizes, then the fixed 1200 by 900 size and validate lay the
				// grid out before anything is painted.
				frame.setSize(1200, 900);
				frame.validate();
				JPopupMenu popup = new JPopupMenu();
				popup.add(new JMenuItem("Popup item"));
				// The popup is never shown, so it is sized to its preferred size and laid out by
				// hand to give it a paintable area.
				popup.setSize(popup.getPreferredSize());
				popup.doLayout();
				uis.put(popup, CezannePopupMenuUI.class);
				uis.put(frame.getRootPane(), CezanneRootPaneUI.class);
				// The title pane and the combo's arrow button are helper components the delegates
				// create, so they are found by class in the component tree.
				JComponent title = (JComponent) find(frame.getLayeredPane(), CezanneWindowTitlePane.class);
				uis.put(title, CezanneWindowTitlePaneUI.class);
				JComponent arrow = (JComponent) find(combo, CezanneArrowButton.class);
				uis.put(arrow, CezanneArrowButtonUI.class);
				assertInstanceOf(CezanneInternalFrameTitlePane.class, ((CezanneInternalFrameUI) internal.getUI()).getNorthPane());
				assertTrue(title.getHeight() > 0);
				for (Map.Entry<JComponent, Class<?>> e : uis.entrySet()) {
					assertInstanceOf(e.getValue(), ui(e.getKey()), e.getKey().getClass().getName());
					paint(e.getKey());
				}
				// Each of these must leave more than one colour on the magenta ground, meaning it
				// drew something; the iterator picks the first child added, the button.
				for (JComponent c : new JComponent[] { menu, popup, title, (JComponent) children.keySet().iterator().next(), tabs, combo }) {
					assertTrue(paint(c) > 1, c.getClass().getName() + " paints nothing");
				}
				// The popup is updated separately because it is not part of the frame's component
				// tree.
				UIManager.setLookAndFeel(new MetalLookAndFeel());
				SwingUtilities.updateComponentTreeUI(frame);
				SwingUtilities.updateComponentTreeUI(popup);
				// The title pane and arrow button are not kept under Metal, so they are dropped
				// from this check and asserted absent from the frame below.
				uis.remove(title);
				uis.remove(arrow);
				for (JComponent c : uis.keySet()) {
					assertFalse(ui(c).getClass().getName().startsWith("de.gardarix"), c.getClass().getName());
				}
				assertNull(find(frame, CezanneWindowTitlePane.class));
				assertNull(find(frame, CezanneArrowButton.class));
				assertNull(find(frame, CezanneInternalFrameTitlePane.class));
				frame.dispose();
			}
			finally {
				JFrame.setDefaultLookAndFeelDecorated(false);
			}
		});
		setLookAndFeel(previous);
	}

	/**
	 * Looks up the public getUI of the component's runtime class and invokes it; any reflection
	 * failure becomes an IllegalStateException.
	 */
	static ComponentUI ui(JComponent c) {
		try {
			return (ComponentUI) c.getClass().getMethod("getUI").invoke(c);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Depth-first search that tests each child before descending into it and returns the first
	 * match, or null when nothing in the subtree matches.
	 */
	static Component find(Container parent, Class<?> type) {
		for (Component c : parent.getComponents()) {
			Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Paints c on a magenta ground, black as the colour it inherits, and returns the number of colours in the picture. */
	static int paint(JComponent c) {
		// A zero width or height is raised to 1 because BufferedImage rejects empty sizes, so a 0
		// by 0 component yields a one-pixel image with one colour.
		BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.MAGENTA);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		c.paint(g);
		g.dispose();
		// An untouched image counts 1 colour, magenta alone, so any result above 1 means the
		// component drew something.
		Set<Integer> colors = new HashSet<>();
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				colors.add(img.getRGB(x, y));
			}
		}
		return colors.size();
	}
}
