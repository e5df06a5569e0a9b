/*
 * Verifies that under the Agilent look and feel a NetBeans editor TabbedContainer and a
 * SlidingButton pick up their Cezanne UI delegates. Both are put in a visible 600 by 300 window
 * and painted once into an offscreen image, so layout and painting have happened before any
 * assertion. The test then inspects the tab displayer's control box and its buttons, the
 * renderer's selected foreground, closing a tab by a click near its trailing edge, the sliding
 * button's selected region state, and the passing of a style tag from container to displayer. The
 * finally block disposes the window and restores the earlier look and feel even when an assertion
 * fails.
 */
package de.gardarix.cezanne.netbeans.ui;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.netbeans.swing.tabcontrol.SlideBarDataModel;
import org.netbeans.swing.tabcontrol.SlidingButton;
import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.TabControlButton;
import org.netbeans.swing.tabcontrol.plaf.TabState;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.util.CezanneUtil;

class NetBeansUITest {

	@Test
	void tabbedContainerAndSlidingButtonTakeTheirCezanneUIs() throws Exception {
		onEdt(() -> {
			// Captured before switching, so the finally block can put back whatever look and feel
			// was installed.
			LookAndFeel previous = UIManager.getLookAndFeel();
			JFrame window = new JFrame();
			try {
				setLookAndFeel(new AgilentLookAndFeel());
				TabbedContainer container = new TabbedContainer(TabbedContainer.TYPE_EDITOR);
				container.getModel().addTab(0, new TabData(new JLabel("Editor"), null, "Editor", null));
				SlidingButton button = new SlidingButton(new TabData(new JLabel("View"), null, "View", null), SlideBarDataModel.EAST);
				window.setLayout(new GridLayout(1, 2));
				window.add(container);
				window.add(button);
				window.setSize(600, 300);
				window.setVisible(true);
				window.validate();
				// Painting into a throwaway image runs a full paint pass without depending on the
				// screen, so the later checks see the UIs after layout and painting.
				window.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
				assertInstanceOf(CezanneNetBeansTabbedContainerUI.class, container.getUI());
				// The displayer is found among the container's children; if none matched,
				// displayer.getUI() below fails with a NullPointerException rather than an
				// assertion message.
				TabDisplayer displayer = null;
				for (Component c : container.getComponents()) {
					if (c instanceof TabDisplayer) {
						displayer = (TabDisplayer) c;
					}
				}
				assertInstanceOf(CezanneNetBeansEditorTabDisplayerUI.class, displayer.getUI());
				CezanneNetBeansEditorTabDisplayerUI displayerUI = (CezanneNetBeansEditorTabDisplayerUI) displayer.getUI();
				TabControlBox box = displayerUI.controlBox;
				assertTrue(box.isShowing());
				// The control box must be laid out at exactly its preferred size.
				assertEquals(box.getPreferredSize(), box.getSize());
				for (Component c : box.getComponents()) {
					// Each child of the box is cast to TabControlButton, so any other kind of
					// child fails the test with a ClassCastException.
					assertInstanceOf(TabArrowButtonUI.class, ((TabControlButton) c).getUI());
				}
				// a selected tab paints its title in a colour
				TabData tab = container.getModel().getTab(0);
				assertNotNull(displayerUI.createDefaultRenderer()
						.getRendererComponent(tab, new Rectangle(0, 0, 80, 20), TabState.SELECTED | TabState.ACTIVE).getForeground());
				// a click in the close area at the tab's trailing edge closes it
				Rectangle bounds = displayer.getTabRect(0, new Rectangle());
				// A press and a release 10 pixels in from the tab's right edge, at its vertical
				// middle; for a tab at x 0 with width 80 and height 20 that is the point (70, 10).
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					displayer.dispatchEvent(new MouseEvent(displayer, id, 0, 0, bounds.x + bounds.width - 10, bounds.y + bounds.height / 2, 1,
							false, MouseEvent.BUTTON1));
				}
				assertEquals(0, container.getModel().size());
				CezanneNetBeansSlidingButtonUI slidingUI = assertInstanceOf(CezanneNetBeansSlidingButtonUI.class, button.getUI());
				// a selected button paints in the selected state
				button.setSelected(true);
				button.paint(new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB).getGraphics());
				// Masking with 0x10 isolates the one region state bit this test expects after
				// painting a selected button, so other state bits do not affect the comparison.
				assertEquals(0x10, slidingUI.attachedBinding.getRegionState() & 0x10);
				// a style tag of the container reaches its tab displayer
				CezanneUtil.setStyleName(container, "tag");
				assertEquals("tag", CezanneUtil.getClientPropertiesTag(displayer));
			} finally {
				window.dispose();
				setLookAndFeel(previous);
			}
		});
	}
}
