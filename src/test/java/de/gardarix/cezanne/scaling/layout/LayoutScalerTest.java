/*
 * Wraps Swing layouts of several kinds with the look and feel's layout scaling, sets a local scale
 * of 2 on the panel and compares the preferred size with hand-computed values. The scaled helper
 * checks on each call that the wrapper keeps the original layout, that scale 1 yields the bare
 * layout's size and that restoreLayout puts the original back, so every layout kind goes through
 * wrap, scale, unscale and restore in that order. The expected sizes show that gaps and insets
 * double while the boxes' fixed preferred sizes stay at 10 by 10.
 */
package de.gardarix.cezanne.scaling.layout;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.CezanneUtil;

class LayoutScalerTest {

	static LookAndFeel previous;

	/**
	 * Kept so the tests can reach the look and feel's layout scaling.
	 */
	static CezanneLookAndFeel laf;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(laf = new AgilentLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	static JComponent box() {
		JPanel c = new JPanel();
		// A fixed 10 by 10 preferred size; the expected results show it is not scaled, only the
		// layout's gaps and insets are.
		c.setPreferredSize(new Dimension(10, 10));
		return c;
	}

	/** Wraps the panel's layout, scales the panel by 2 and returns its preferred size; the layout is then restored. */
	static Dimension scaled(JPanel panel) {
		LayoutManager layout = panel.getLayout();
		// Replaces the panel's layout with a RestorableLayout that still references the original.
		laf.getLayoutScaling().scaleContainer(panel);
		assertSame(layout, ((RestorableLayout) panel.getLayout()).getOriginalLayout());
		CezanneScaling.setLocalScale(panel, 2f, 0, false);
		Dimension result = panel.getPreferredSize();
		// Back at scale 1 the wrapper must report exactly what the original layout computes.
		CezanneScaling.setLocalScale(panel, 1f, 0, false);
		assertEquals(layout.preferredLayoutSize(panel), panel.getPreferredSize());
		laf.getLayoutScaling().restoreLayout(panel);
		assertSame(layout, panel.getLayout());
		return result;
	}

	@Test
	void eachLayoutKindIsWrappedAndScaled() throws Exception {
		onEdt(() -> {
			JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 6));
			flow.add(box());
			flow.add(box());
			// Gaps 4 and 6 double to 8 and 12: width 8 + 10 + 8 + 10 + 8 = 44, height 12 + 10 + 12
			// = 34.
			assertEquals(new Dimension(44, 34), scaled(flow));

			JPanel grid = new JPanel(new GridLayout(1, 2, 4, 6));
			grid.add(box());
			grid.add(box());
			// Two columns with one horizontal gap: 10 + 8 + 10 = 28; the vertical gap has no
			// second row to separate.
			assertEquals(new Dimension(28, 10), scaled(grid));

			JPanel border = new JPanel(new BorderLayout(4, 6));
			border.add(box(), BorderLayout.NORTH);
			border.add(box(), BorderLayout.WEST);
			border.add(box(), BorderLayout.CENTER);
			// Width is the larger of north 10 and west + gap + center = 10 + 8 + 10 = 28; height
			// is north 10 + gap 12 + 10 = 32.
			assertEquals(new Dimension(28, 32), scaled(border));

			JPanel gridBag = new JPanel(new GridBagLayout());
			gridBag.add(box(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(1, 2, 3, 4), 2, 0));
			// Insets (1, 2, 3, 4) and ipadx 2 double: width 4 + 10 + 4 + 8 = 26, height 2 + 10 + 6
			// = 18.
			assertEquals(new Dimension(26, 18), scaled(gridBag));

			JPanel boxed = new JPanel();
			boxed.setLayout(new BoxLayout(boxed, BoxLayout.X_AXIS));
			boxed.add(box());
			boxed.add(box());
			// BoxLayout has no gaps, so only the unscaled boxes count: 10 + 10 by 10.
			assertEquals(new Dimension(20, 10), scaled(boxed));

			JPanel overlay = new JPanel();
			overlay.setLayout(new OverlayLayout(overlay));
			overlay.add(box());
			assertEquals(new Dimension(10, 10), scaled(overlay));

			JPanel spring = new JPanel(new SpringLayout());
			spring.add(box());
			// For SpringLayout the scaled size equals the unscaled one.
			assertEquals(spring.getLayout().preferredLayoutSize(spring), scaled(spring));

			JPanel group = new JPanel();
			GroupLayout groupLayout = new GroupLayout(group);
			group.setLayout(groupLayout);
			JComponent a = box();
			JComponent b = box();
			groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup().addComponent(a).addComponent(b));
			groupLayout.setVerticalGroup(groupLayout.createParallelGroup().addComponent(a).addComponent(b));
			// The group layout creates no gaps here, so the size is just two boxes side by side.
			assertEquals(new Dimension(20, 10), scaled(group));

			JPanel styled = new JPanel(new FlowLayout());
			// Scaling through the component's context also wraps its layout, without calling
			// scaleContainer.
			laf.getLayoutScaling().scaleContext(CezanneUtil.getContext(styled));
			assertTrue(styled.getLayout() instanceof RestorableLayout);
		});
	}
}
