/*
 * Installs the Agilent look and feel once for the class with the rescaling of invalid components
 * switched on. It builds a frame with a bordered panel, a fixed-size child and a button bound to a
 * 12 point style, then zooms in twice and out twice through ZoomAction. Each action and each group
 * of checks runs in its own onEdt call, so they run as separate event dispatch tasks. After
 * zooming in, each expected value is 1.25 times the original, and after zooming out every value
 * returns to the original. The finally block resets the global scale with -1, hides notifications
 * and disposes the frame.
 */
package de.gardarix.cezanne.scaling;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.BindingTarget;
import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.StyleBinding;
import de.gardarix.cezanne.devtools.action.ZoomAction;
import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.Notifications;

/**
 * Zooming in and out (borders, layouts, icons, style fonts) through the developer tools' zoom action, with the rescaling of invalid components switched on.
 */
class CezanneScalingTest {

	/**
	 * Name of the system property that switches the rescaling of invalid components on; it is set
	 * before installation and cleared after all tests.
	 */
	static final String RESCALE = "cezanne.rescale.invalid.components";

	static LookAndFeel previous;

	static CezanneLookAndFeel laf;

	@BeforeAll
	static void install() throws Exception {
		System.setProperty(RESCALE, "true");
		// The same instance is kept in laf so the tests can reach its theme, image utility and
		// global scale.
		previous = setLookAndFeel(laf = new AgilentLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		System.clearProperty(RESCALE);
		setLookAndFeel(previous);
	}

	@Test
	void zoomScalesBordersLayoutsIconsAndFonts() throws Exception {
		JFrame frame = new JFrame();
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
		JPanel child = new JPanel();
		ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		JButton button = new JButton(icon);
		try {
			onEdt(() -> {
				child.setPreferredSize(new Dimension(10, 10));
				CezanneStyle zoomed = new CezanneStyle();
				zoomed.setId(new CezanneId("zoomed"));
				zoomed.setFont(new CezanneFont("Dialog", Font.PLAIN, 12));
				// Binds the zoomed style with its 12 point Dialog font to Button components
				// carrying the style name zoomed; the other selector parts stay null.
				laf.getTheme().getStyleStore().addBinding(new StyleBinding(zoomed, new BindingTarget(new String[] { "Button", null, null, "zoomed" })));
				CezanneUtil.setStyleName(button, "zoomed");
				panel.setBorder(new EmptyBorder(4, 4, 4, 4));
				panel.add(child);
				panel.add(button);
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
			});
			onEdt(() -> {
				// Border inset 4 plus the FlowLayout gap 8 puts the child at x 12 before zooming.
				assertEquals(12, child.getX());
				assertEquals(12, button.getFont().getSize());
			});
			onEdt(() -> {
				new ZoomAction(1).actionPerformed(null);
				new ZoomAction(1).actionPerformed(null);
			});
			onEdt(() -> {
				// After two zoom-in steps the global scale is 1.25, and each expected value below
				// is the unzoomed one times 1.25: inset 4 becomes 5, child x 12 becomes 15, font
				// 12 becomes 15 and icon width 16 becomes 20.
				assertEquals(1.25f, CezanneScaling.readGlobalScale(laf, 0));
				// Zooming leaves the panel with a ScalingLayout where it was built with a
				// FlowLayout.
				assertTrue(panel.getLayout() instanceof ScalingLayout);
				assertEquals(5, panel.getInsets().left);
				assertEquals(15, child.getX());
				assertEquals(15, button.getFont().getSize());
				assertEquals(20, laf.getImageUtil().resolveIcon(CezanneUtil.getContext(button), icon).getIconWidth());
			});
			onEdt(() -> {
				new ZoomAction(-1).actionPerformed(null);
				new ZoomAction(-1).actionPerformed(null);
			});
			onEdt(() -> {
				// Two zoom-out steps bring back scale 1 and the original inset, position, font
				// size and icon width.
				assertEquals(1f, CezanneScaling.getGlobalScale(laf, 0));
				assertEquals(4, panel.getInsets().left);
				assertEquals(12, child.getX());
				assertEquals(12, button.getFont().getSize());
				assertEquals(16, laf.getImageUtil().resolveIcon(CezanneUtil.getContext(button), icon).getIconWidth());
			});
		}
		finally {
			onEdt(() -> {
				// Runs even after a failed assertion, passing -1 as the global scale before
				// notifications are hidden and the frame is disposed.
				CezanneScaling.setGlobalScale(laf, -1f, 0);
				Notifications.hideAll();
				frame.dispose();
			});
		}
	}
}
