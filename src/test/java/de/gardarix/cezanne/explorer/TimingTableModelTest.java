/*
 * Feeds an ExplorerTree with synthetic paint times for a small component tree and checks the
 * figures that TimingTableModel derives per data set. sample records ten runs per component, the
 * first five at the given seconds and the last five at three times that, so each component's mean
 * is twice its base time and its minimum is the base. Times show in microseconds, so 1e-3 s
 * appears as 1000. A second data set adds comparison columns, and a new root component for data
 * set 0 drops the earlier rows and the second data set.
 */
package de.gardarix.cezanne.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Canvas;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The component explorer's timing table, fed the way the explorer panel samples a component tree: ten paint
 * durations per component and data set, then the figures, then the table refresh.
 */
class TimingTableModelTest {

	static void sample(ExplorerTree tree, int index, Component root, Component[] components, double[] seconds) {
		tree.setRootComponent(index, root);
		for (int run = 0; run < 10; run++) {
			for (int i = 0; i < components.length; i++) {
				// With five runs at t and five at 3t, the mean is (5t + 15t) / 10 = 2t and the
				// minimum is t.
				tree.recordTime(index, components[i], seconds[i] * (run < 5 ? 1 : 3));
			}
		}
		tree.reset(index);
	}

	@Test
	void tableShowsMeanAndMinimumPerDataSet() {
		JPanel root = new JPanel(null);
		JPanel inner = new JPanel(null);
		JButton button = new JButton();
		Canvas canvas = new Canvas();
		root.add(inner);
		inner.add(button);
		root.add(canvas);
		Component[] components = { root, inner, button, canvas };

		ExplorerTree tree = new ExplorerTree();
		TimingTableModel model = new TimingTableModel(tree);
		sample(tree, 0, root, components, new double[] { 1e-3, 1e-4, 2e-5, Double.MAX_VALUE });
		// The model reads the tree only on refresh, so each sample is followed by one.
		model.refresh();

		assertEquals(4, model.getRowCount());
		assertEquals(10, model.getColumnCount());
		assertEquals("JPanel", model.getValueAt(0, 1));
		// Names are indented by one space per level of depth: root at 0, inner at 1, button at 2.
		assertEquals(" JPanel", model.getValueAt(1, 1));
		assertEquals("  JButton", model.getValueAt(2, 1));
		// The root's base is 1e-3 s, so its mean is 2e-3 s, shown as 2000, and its minimum 1000 is
		// in column 7.
		assertEquals(2000, model.getValueAt(0, 4));
		assertEquals(1000, model.getValueAt(0, 7));
		// Columns 5 and 6 need a second data set, so they stay null until one is sampled.
		assertNull(model.getValueAt(0, 5));
		assertNull(model.getValueAt(0, 6));
		// The canvas, fed Double.MAX_VALUE, is expected to show no mean.
		assertNull(model.getValueAt(3, 4));

		sample(tree, 1, root, components, new double[] { 2e-3, 1e-4, 1e-5, Double.MAX_VALUE });
		model.refresh();
		// The root's base in data set 1 is 2e-3 s, so its mean is 4000.
		assertEquals(4000, model.getValueAt(0, 5));
		assertEquals(2000, model.getValueAt(0, 6));
		// The button's minima are 20 microseconds in data set 0 and 10 in data set 1, and column 9
		// expects 10 − 20 = −10.
		assertEquals(-10, model.getValueAt(2, 9));
		// Adding data set 1 leaves the figures of data set 0 unchanged.
		assertEquals(2000, model.getValueAt(0, 4));

		// another root component starts a new tree
		sample(tree, 0, inner, new Component[] { inner, button }, new double[] { 1e-4, 1e-5 });
		model.refresh();
		assertEquals(2, model.getRowCount());
		// Trimmed because the button now sits one level deep instead of two.
		assertEquals("JButton", model.getValueAt(1, 1).toString().trim());
		assertNull(model.getValueAt(1, 5));
	}
}
