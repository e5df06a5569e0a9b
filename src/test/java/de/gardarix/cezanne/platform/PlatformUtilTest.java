/*
 * Tests PlatformUtil under the Agilent look and feel: which implementation getInstance returns,
 * whether it uses a custom frame, when it creates a root pane mouse listener, and how it applies a
 * window shape from the theme. Every check runs through underLookAndFeel, which installs the look
 * and feel on the event dispatch thread and restores the previous one even when the check throws.
 * One test turns the custom frame off through a system property that is set before the look and
 * feel is installed and cleared afterwards.
 */
package de.gardarix.cezanne.platform;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.geom.Ellipse2D;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicRootPaneUI;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.WindowShapeProvider;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.rootpane.RootPaneMouseInputHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;

class PlatformUtilTest {

	/**
	 * Lets a lambda receive the PlatformUtil instance as a parameter, which a Runnable could not.
	 */
	interface Check {
		void run(PlatformUtil platform);
	}

	static void underLookAndFeel(Check check) throws Exception {
		onEdt(() -> {
			LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
			try {
				check.run(PlatformUtil.getInstance());
			} finally {
				setLookAndFeel(previous);
			}
		});
	}

	@Test
	void theInstalledLookAndFeelFramesItsRootPanes() throws Exception {
		underLookAndFeel(platform -> {
			assertInstanceOf(ShapedWindowUtil.class, platform);
			assertTrue(platform.usesCustomFrame());
			JRootPane rootPane = new JRootPane();
			assertInstanceOf(CezanneRootPaneUI.class, rootPane.getUI());
			assertInstanceOf(RootPaneMouseInputHandler.class, platform.createMouseListener(rootPane));
			// With a Basic root pane UI in place of the Cezanne one no listener is created, so the
			// listener depends on the root pane's UI class.
			rootPane.setUI(new BasicRootPaneUI());
			assertNull(platform.createMouseListener(rootPane));
		});
	}

	@Test
	void thePlatformFeatureSettingSwitchesTheCustomFrameOff() throws Exception {
		System.setProperty("cezanne.platform.feature.enabled", "false");
		try {
			underLookAndFeel(platform -> assertFalse(platform.usesCustomFrame()));
		} finally {
			System.clearProperty("cezanne.platform.feature.enabled");
		}
	}

	@Test
	void framesWithoutPlatformDecorationsTakeTheWindowShapeOfTheTheme() throws Exception {
		underLookAndFeel(platform -> {
			// The provider returns an ellipse filling the window bounds, so for a 120 by 80 frame
			// the corner point (2,2) lies outside the shape and the centre (60,40) inside it.
			UIManager.getLookAndFeelDefaults().put("RootPane.windowShape",
					(WindowShapeProvider) (context, bounds) -> new Ellipse2D.Double(0, 0, bounds.width, bounds.height));
			JFrame undecorated = new JFrame(), decorated = new JFrame();
			try {
				undecorated.setUndecorated(true);
				// This frame has no platform decoration but does have Swing frame decoration, and
				// it is the one that receives the shape; the second frame keeps platform
				// decorations and is expected to keep a null shape.
				undecorated.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
				for (JFrame frame : new JFrame[] { undecorated, decorated }) {
					frame.setSize(120, 80);
					frame.setVisible(true);
					platform.applyWindowShape(frame.getRootPane());
				}
				// Where window shapes are not supported, the remaining assertions are skipped
				// rather than failed.
				assumeTrue(CezanneJavaUtil.isWindowShapeSupported(undecorated));
				assertFalse(undecorated.getShape().contains(2, 2));
				assertTrue(undecorated.getShape().contains(60, 40));
				assertNull(decorated.getShape());
			} finally {
				undecorated.dispose();
				decorated.dispose();
			}
		});
	}
}
