/*
 * Runs Swing components under a fresh Agilent look and feel installed before each test and checks
 * behaviour of the installed delegates on the event dispatch thread. Region state is read from a
 * component's CezanneUI as a bit set; the tests change component or model flags and compare single
 * bits. Other tests cover the desktop manager chosen by a defaults key, list renderers,
 * uninstalling an attached UI after a look-and-feel switch, and the title panes of look-and-feel
 * decorated frames and dialogs. After each test the default decoration flags are switched off and
 * the previous look and feel is put back, because both settings are global to Swing.
 */
package de.gardarix.cezanne.swing;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.SwingTestSupport;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.util.CezanneUtil;

/**
 * The branches the Swing delegates rest on: region state flags, the title panes of decorated windows and
 * internal frames, and the install hooks of the look and feel.
 */
class CezanneDelegateBranchesTest {

	private LookAndFeel previous;

	@BeforeEach
	void setLookAndFeel() throws Exception {
		previous = SwingTestSupport.setLookAndFeel(new AgilentLookAndFeel());
	}

	@AfterEach
	void restoreLookAndFeel() throws Exception {
		// The decoration flags are static settings of JFrame and JDialog, so leaving them on would
		// decorate windows of later tests.
		onEdt(() -> {
			JFrame.setDefaultLookAndFeelDecorated(false);
			JDialog.setDefaultLookAndFeelDecorated(false);
			SwingTestSupport.setLookAndFeel(previous);
		});
	}

	/**
	 * Takes the delegate through CezanneDelegatesTest.ui and reads its region state bit set.
	 */
	private static int state(JComponent c) {
		return ((CezanneUI<?>) CezanneDelegatesTest.ui(c)).getRegionState();
	}

	@Test
	void regionStateFlagsFollowTheComponent() throws Exception {
		onEdt(() -> {
			JButton button = new JButton("Button");
			assertEquals(0, state(button));
			button.getModel().setRollover(true);
			// Rollover alone sets bit 2.
			assertEquals(2, state(button));
			button.getModel().setArmed(true);
			button.getModel().setPressed(true);
			// Armed and pressed add 4 to the rollover bit, giving 6.
			assertEquals(6, state(button));
			button.setEnabled(false);
			// Only the disabled bit 1 is checked, since disabling may clear or keep the other
			// bits.
			assertEquals(1, state(button) & 1);
			JToggleButton toggle = new JToggleButton("Toggle", true);
			// A selected toggle button sets 0x10 and nothing else.
			assertEquals(0x10, state(toggle));
			JRootPane root = new JRootPane();
			JButton ok = new JButton("OK");
			root.getContentPane().add(ok);
			root.setDefaultButton(ok);
			// Being the root pane's default button sets 0x20.
			assertEquals(0x20, state(ok));
			JTextField text = new JTextField("Text");
			text.setEditable(false);
			// A non-editable text field sets 0x40.
			assertEquals(0x40, state(text));
			JCheckBoxMenuItem item = new JCheckBoxMenuItem("Check", true);
			item.setArmed(true);
			// Selected 0x10 plus armed 0x2; an armed menu item sets the same bit as a rolled-over
			// button.
			assertEquals(0x12, state(item));
			JInternalFrame frame = new JInternalFrame("Internal");
			CezanneInternalFrameTitlePane title = (CezanneInternalFrameTitlePane) CezanneDelegatesTest.find(frame, CezanneInternalFrameTitlePane.class);
			// The title pane of an unselected internal frame lacks the selected bit 0x10.
			assertEquals(0, title.getRegionState() & 0x10);
			JDesktopPane desktop = new JDesktopPane();
			desktop.add(frame);
			frame.setBounds(0, 0, 100, 50);
			frame.setVisible(true);
			JFrame window = new JFrame();
			window.add(desktop);
			window.setSize(200, 100);
			window.setVisible(true);
			// The frame is placed in a desktop inside a shown window before it is selected, and
			// its title pane then reports the selected bit.
			frame.setSelected(true);
			assertEquals(0x10, title.getRegionState() & 0x10);
			window.dispose();
		});
	}

	@Test
	void aFrameRestoredFromTheIconLayerReturnsToTheDesktop() throws Exception {
		onEdt(() -> {
			// The key must be set before the desktop is created, since it decides which desktop
			// manager the desktop gets.
			UIManager.getLookAndFeelDefaults().put("DesktopPane.iconLayerProperty", Boolean.TRUE);
			JDesktopPane desktop = new JDesktopPane();
			assertTrue(desktop.getDesktopManager() instanceof IconDesktopManager);
			JInternalFrame frame = new JInternalFrame("Internal", true, true, true, true);
			desktop.add(frame);
			frame.setVisible(true);
			// Iconifying puts the frame's desktop icon into a DesktopIconLayer.
			frame.setIcon(true);
			assertTrue(frame.getDesktopIcon().getParent() instanceof DesktopIconLayer);
			// Deiconifying must return the frame to the desktop and detach the icon from its
			// layer.
			frame.setIcon(false);
			assertEquals(desktop, frame.getParent());
			assertNull(frame.getDesktopIcon().getParent());
		});
	}

	@Test
	void aListGetsAStyledRendererWithTheRendererFlagOfItsStyle() throws Exception {
		onEdt(() -> {
			// With this defaults flag the rendered cell component is expected to be opaque.
			UIManager.getLookAndFeelDefaults().put("List.rendererFlag", Boolean.TRUE);
			JList<String> list = new JList<>(new String[] { "One" });
			assertTrue(((JComponent) list.getCellRenderer().getListCellRendererComponent(list, "One", 0, false, false)).isOpaque());
		});
	}

	@Test
	void anAttachedUIIsUninstalledOnceItsComponentHasAnotherLookAndFeel() throws Exception {
		onEdt(() -> {
			JPanel panel = new JPanel();
			boolean[] uninstalled = { false };
			// The anonymous subclass records whether uninstallUI was called before delegating to
			// the base class.
			BaseAttachedUI<JPanel> attached = new BaseAttachedUI<JPanel>(panel, CezanneSwingRegions.PANEL) {
				@Override
				public void uninstallUI(JComponent c) {
					uninstalled[0] = true;
					super.uninstallUI(c);
				}
			};
			CezanneUtil.attachUI(panel, attached);
			SwingTestSupport.setLookAndFeel(new AgilentLookAndFeel());
			SwingUtilities.updateComponentTreeUI(panel);
			// Attaching the same UI again after the look-and-feel switch and tree update must
			// uninstall it.
			CezanneUtil.attachUI(panel, attached);
			assertTrue(uninstalled[0]);
		});
	}

	@Test
	void decoratedWindowsGetTitlePanesThatFollowTheDecorationStyle() throws Exception {
		onEdt(() -> {
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
			JFrame frame = new JFrame("Decorated");
			// A frame decorated by the look and feel has no native decorations, so it reports
			// itself undecorated.
			assertTrue(frame.isUndecorated());
			JRootPane root = frame.getRootPane();
			assertNotNull(CezanneDelegatesTest.find(root.getLayeredPane(), CezanneWindowTitlePane.class));
			assertNotNull(CezanneDelegatesTest.find(root.getLayeredPane(), TitleLabel.class));
			// Style NONE removes the title pane, and FRAME below adds it back.
			root.setWindowDecorationStyle(JRootPane.NONE);
			assertNull(CezanneDelegatesTest.find(root.getLayeredPane(), CezanneWindowTitlePane.class));
			root.setWindowDecorationStyle(JRootPane.FRAME);
			assertNotNull(CezanneDelegatesTest.find(root.getLayeredPane(), CezanneWindowTitlePane.class));
			frame.dispose();
			JOptionPane pane = new JOptionPane("Message");
			// Dialogs follow JDialog's decoration flag, so the option pane's dialog also gets a
			// title pane.
			JDialog dialog = pane.createDialog(null, "Dialog");
			assertNotNull(CezanneDelegatesTest.find(dialog.getLayeredPane(), CezanneWindowTitlePane.class));
			JButton ok = (JButton) CezanneDelegatesTest.find(pane, JButton.class);
			assertNotNull(UIManager.getString("OptionPane.okButtonText"));
			// The OK button text comes from the OptionPane.okButtonText default, which must be
			// present.
			assertEquals(UIManager.getString("OptionPane.okButtonText"), ok.getText());
			assertTrue(ok.getPreferredSize().width > 0);
			dialog.dispose();
		});
	}
}
