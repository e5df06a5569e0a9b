/*
 * Checks that the Agilent look and feel paints through a CezanneRepaintManager, how that manager
 * rounds offscreen buffer sizes, that a system property switches buffering off, and that a
 * DelegatingRepaintManager can take over repaint processing and hand it back. Each test gets a
 * fresh visible frame holding a Canvas that counts its paints. After each test the frame is
 * disposed, the look and feel is restored, and the repaint manager must again be the one that was
 * current before setup.
 */
package de.gardarix.cezanne;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.util.DelegatingRepaintManager;

class CezanneRepaintManagerTest {

	/** Counts its paintings. */
	static class Canvas extends JComponent {
		private static final long serialVersionUID = 1L;
		/**
		 * Reset by repaint() before each count.
		 */
		int paints;

		Canvas() {
			setPreferredSize(new Dimension(50, 30));
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Only counts the paint; it draws nothing.
			paints++;
		}
	}

	/** Counts the repaint processings it takes over. */
	static class Counting extends DelegatingRepaintManager {
		int processed;

		/**
		 * start and stop run install and uninstall; the test calls them on the EDT.
		 */
		void start() {
			install();
		}

		void stop() {
			uninstall();
		}

		@Override
		public void paintDirtyRegions() {
			// Counts first and then lets the superclass paint, so repaints still happen while this
			// manager is installed.
			processed++;
			super.paintDirtyRegions();
		}
	}

	LookAndFeel previous;
	RepaintManager previousManager;
	JFrame frame;
	Canvas canvas;

	@BeforeEach
	void install() throws Exception {
		onEdt(() -> {
			// Recorded before the look and feel changes, so restore can check that it is current
			// again.
			previousManager = RepaintManager.currentManager((Component) null);
			previous = setLookAndFeel(new AgilentLookAndFeel());
			frame = new JFrame();
			frame.add(canvas = new Canvas());
			frame.pack();
			frame.setVisible(true);
		});
	}

	@AfterEach
	void restore() throws Exception {
		// Cleared so that later tests do not see the property set.
		System.clearProperty("cezanne.double.buffering.disabled");
		onEdt(() -> {
			frame.dispose();
			setLookAndFeel(previous);
		});
		// Restoring the previous look and feel must also bring back the previous repaint manager.
		assertSame(previousManager, RepaintManager.currentManager((Component) null));
	}

	/**
	 * Resets the count and asks for a repaint in one EDT block. The empty second block returns
	 * only after events queued before it have run, which should include the repaint processing.
	 */
	int repaint() throws Exception {
		onEdt(() -> {
			canvas.paints = 0;
			canvas.repaint();
		});
		onEdt(() -> {
		});
		return canvas.paints;
	}

	@Test
	void theLookAndFeelPaintsThroughItsRepaintManager() throws Exception {
		assertInstanceOf(CezanneRepaintManager.class, RepaintManager.currentManager(canvas));
		assertTrue(repaint() > 0);
	}

	@Test
	void buffersGrowInQuarterStepsAndCanBeDisabled() throws Exception {
		CezanneRepaintManager manager = (CezanneRepaintManager) RepaintManager.currentManager(canvas);
		// Sizes are rounded up in quarter steps of the limit and capped at the limit: 10 rounds up
		// to the first quarter, 250 of 1000, while 1200 is capped at 1000.
		assertEquals(250, manager.roundBufferSize(10, 1000));
		assertEquals(1000, manager.roundBufferSize(1200, 1000));
		assertNotNull(manager.getVolatileOffscreenBuffer(canvas, 10, 10));

		System.setProperty("cezanne.double.buffering.disabled", "true");
		// Setting the property alone is not enough; refresh makes the config read it again.
		// Afterwards no volatile buffer is handed out.
		manager.config.getDoubleBufferingDisabled().refresh();
		assertTrue(manager.isBufferingDisabled());
		assertNull(manager.getVolatileOffscreenBuffer(canvas, 10, 10));
	}

	@Test
	void aDelegatingManagerTakesOverTheRepaintProcessing() throws Exception {
		RepaintManager cezanne = RepaintManager.currentManager(canvas);
		Counting counting = new Counting();
		onEdt(counting::start);
		assertSame(counting, RepaintManager.currentManager(canvas));
		// The repaint still reaches the canvas, and it went through the counting manager.
		assertTrue(repaint() > 0);
		assertTrue(counting.processed > 0);

		// stop makes the Cezanne manager current again. The counter is reset afterwards, so only
		// repaints after stop would be counted.
		onEdt(counting::stop);
		counting.processed = 0;
		assertSame(cezanne, RepaintManager.currentManager(canvas));
		assertTrue(repaint() > 0);
		assertEquals(0, counting.processed);
	}
}
