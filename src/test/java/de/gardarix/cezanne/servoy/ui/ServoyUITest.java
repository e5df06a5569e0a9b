/*
 * Installs ServoyPanelUI on a panel holding a text field and ServoySplitPaneUI on a split pane,
 * and checks the borders that the panel UI sets. It then lays both out in a visible window, paints
 * into an offscreen image and uninstalls the UIs by setting them to null. The previous look and
 * feel is captured first and restored, with the window disposed, in the finally block.
 */
package de.gardarix.cezanne.servoy.ui;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneBorder;

/** Servoy's components, not on the class path, install these UIs themselves; here plain Swing ones do. */
class ServoyUITest {

	@Test
	void servoyPanelAndSplitPaneUIsInstallAndPaint() throws Exception {
		onEdt(() -> {
			LookAndFeel previous = UIManager.getLookAndFeel();
			JFrame window = new JFrame();
			try {
				setLookAndFeel(new AgilentLookAndFeel());
				JTextField field = new JTextField("Text");
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(field);
				ServoyPanelUI panelUI = new ServoyPanelUI();
				panel.setUI(panelUI);
				// the panel and its first text child get a Cezanne border, once
				Border border = panel.getBorder();
				assertInstanceOf(CezanneBorder.class, border);
				assertInstanceOf(CezanneBorder.class, field.getBorder());
				// A second updateStyle reports false and leaves the same border object in place,
				// so repeating the style update does not replace the border.
				assertFalse(panelUI.updateStyle());
				assertSame(border, panel.getBorder());
				JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("Left"), new JLabel("Right"));
				split.setUI(new ServoySplitPaneUI());
				window.setLayout(new GridLayout(1, 2));
				window.add(panel);
				window.add(split);
				window.setSize(400, 200);
				window.setVisible(true);
				// The divider is set after the window is shown, so the paint below covers a split
				// pane with a fixed divider location.
				split.setDividerLocation(80);
				window.validate();
				window.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
				// Setting the UIs to null runs their uninstall paths; this part passes as long as
				// nothing throws.
				panel.setUI(null);
				split.setUI(null);
			} finally {
				window.dispose();
				setLookAndFeel(previous);
			}
		});
	}
}
