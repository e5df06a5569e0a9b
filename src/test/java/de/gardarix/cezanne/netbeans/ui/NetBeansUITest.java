package de.gardarix.cezanne.netbeans.ui;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GridLayout;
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

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.util.CezanneUtil;

class NetBeansUITest {

	@Test
	void tabbedContainerAndSlidingButtonTakeTheirCezanneUIs() throws Exception {
		onEdt(() -> {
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
				window.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
				assertInstanceOf(CezanneNetBeansTabbedContainerUI.class, container.getUI());
				TabDisplayer displayer = null;
				for (Component c : container.getComponents()) {
					if (c instanceof TabDisplayer) {
						displayer = (TabDisplayer) c;
					}
				}
				assertInstanceOf(CezanneNetBeansEditorTabDisplayerUI.class, displayer.getUI());
				TabControlBox box = ((CezanneNetBeansEditorTabDisplayerUI) displayer.getUI()).controlBox;
				assertTrue(box.isShowing());
				for (Component c : ((java.awt.Container) box.getComponent(0)).getComponents()) {
					assertInstanceOf(TabArrowButtonUI.class, ((TabControlButton) c).getUI());
				}
				CezanneNetBeansSlidingButtonUI slidingUI = assertInstanceOf(CezanneNetBeansSlidingButtonUI.class, button.getUI());
				// a selected button paints in the selected state
				button.setSelected(true);
				button.paint(new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB).getGraphics());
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
