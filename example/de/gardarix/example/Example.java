/*
 * Starts Swing on the event thread, installs the look and feel class named by the first argument
 * (or a built-in default), and shows one frame. createFrame joins a menu bar with four tab pages,
 * each built by its own factory method from standard Swing or from the JIDE, InfoNode or NetBeans
 * component libraries. The factories share no state; each returns a fresh component, so any of
 * them can be called on its own, on the event thread.
 */
package de.gardarix.example;

import java.awt.GridLayout;

import javax.swing.*;
import javax.swing.table.JTableHeader;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.RangeSlider;

import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.titledtab.TitledTab;

import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabbedContainer;

/**
 * The start: does the host's part. It sets the look and feel named on the command line
 * (default AgilentLookAndFeel) and opens one window with one of each component the look and feel
 * has a delegate for.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// With no arguments the default class name is used; any further arguments are ignored.
		String laf = args.length > 0 ? args[0] : "de.gardarix.agilentlaf.AgilentLookAndFeel";
		// invokeAndWait runs the setup on the event thread and makes main wait until the frame is
		// shown.
		SwingUtilities.invokeAndWait(() -> {
			try {
				UIManager.setLookAndFeel(laf);
			}
			catch (Exception e) {
				// Runnable cannot throw checked exceptions, so a failed setLookAndFeel is wrapped;
				// invokeAndWait then rethrows it from main as an InvocationTargetException.
				throw new IllegalStateException(e);
			}
			// Decoration applies to frames created afterwards, so this must come before
			// createFrame.
			JFrame.setDefaultLookAndFeelDecorated(true);
			createFrame().setVisible(true);
		});
	}

	/** The example window, with the menu bar and all components. */
	public static JFrame createFrame() {
		JFrame frame = new JFrame("Cezanne");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setJMenuBar(createMenuBar());
		JTabbedPane pages = new JTabbedPane();
		pages.addTab("Swing", createSwingPage());
		pages.addTab("JIDE", createJidePage());
		pages.addTab("InfoNode", createInfoNodePage());
		pages.addTab("NetBeans", createNetBeansPage());
		frame.add(pages);
		frame.setSize(900, 700);
		return frame;
	}

	static JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.add(new JMenuItem("Open"));
		menu.add(new JCheckBoxMenuItem("Check"));
		menu.add(new JRadioButtonMenuItem("Radio"));
		menu.addSeparator();
		JMenu sub = new JMenu("More");
		sub.add(new JMenuItem("Item"));
		menu.add(sub);
		bar.add(menu);
		return bar;
	}

	static JComponent createSwingPage() {
		// Zero rows with three columns means as many rows as needed; components fill left to right
		// with 4-pixel gaps.
		JPanel panel = new JPanel(new GridLayout(0, 3, 4, 4));
		panel.add(new JButton("Button"));
		panel.add(new JToggleButton("Toggle"));
		panel.add(new JCheckBox("Check"));
		panel.add(new JRadioButton("Radio"));
		panel.add(new JLabel("Label"));
		panel.add(new JTextField("Text field"));
		// The Integer value gives the field a number formatter.
		panel.add(new JFormattedTextField(42));
		panel.add(new JPasswordField("secret"));
		panel.add(new JComboBox<>(new String[] { "One", "Two" }));
		panel.add(new JScrollPane(new JEditorPane("text/plain", "Editor pane")));
		panel.add(new JScrollPane(new JTextPane()));
		panel.add(new JScrollPane(new JList<>(new String[] { "One", "Two", "Three" })));
		// Only the header is shown; it shares the column model of a 2-by-3 table and so shows
		// three column headers.
		panel.add(new JTableHeader(new JTable(2, 3).getColumnModel()));
		JProgressBar progress = new JProgressBar();
		progress.setValue(40);
		panel.add(progress);
		panel.add(new JSlider());
		panel.add(new JScrollBar(JScrollBar.HORIZONTAL));
		panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("Left"), new JLabel("Right")));
		JDesktopPane desktop = new JDesktopPane();
		// The four flags make the internal frame resizable, closable, maximizable and iconifiable.
		// It starts with no size and hidden, hence the bounds and setVisible below.
		JInternalFrame internal = new JInternalFrame("Internal", true, true, true, true);
		internal.setBounds(5, 5, 150, 80);
		internal.setVisible(true);
		desktop.add(internal);
		panel.add(desktop);
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem("Popup item"));
		JButton popupButton = new JButton("Popup menu");
		// The popup opens on the platform's popup trigger, such as a right click, not on a normal
		// press.
		popupButton.setComponentPopupMenu(popup);
		panel.add(popupButton);
		JButton dialogs = new JButton("Option pane and file chooser");
		// The message dialog is modal, so the file chooser opens only after it is dismissed.
		dialogs.addActionListener(e -> {
			JOptionPane.showMessageDialog(dialogs, "Option pane");
			new JFileChooser().showOpenDialog(dialogs);
		});
		panel.add(dialogs);
		return panel;
	}

	static JComponent createJidePage() {
		JPanel panel = new JPanel(new GridLayout(0, 3, 4, 4));
		JideButton button = new JideButton("JIDE button (popup)");
		JidePopup popup = new JidePopup();
		popup.add(new JLabel("JIDE popup"));
		// The popup is shown next to the button on each click.
		button.addActionListener(e -> popup.showPopup(button));
		panel.add(button);
		JideTabbedPane tabs = new JideTabbedPane();
		tabs.addTab("One", new JLabel("One"));
		tabs.addTab("Two", new JLabel("Two"));
		panel.add(tabs);
		panel.add(new Gripper());
		// Range 0 to 100 with the selected span from 20 to 80.
		panel.add(new RangeSlider(0, 100, 20, 80));
		JideSplitPane split = new JideSplitPane();
		split.add(new JLabel("Left"));
		split.add(new JLabel("Right"));
		panel.add(split);
		panel.add(new BannerPanel("Banner", "Subtitle"));
		panel.add(new DockableFrame("Dockable"));
		panel.add(new CollapsiblePanes());
		panel.add(new ExComboBox());
		return panel;
	}

	static JComponent createInfoNodePage() {
		// One row of two cells: the docking window and the tabbed panel.
		JPanel panel = new JPanel(new GridLayout(1, 2, 4, 4));
		panel.add(new RootWindow(null, new View("View", null, new JLabel("Docked view"))));
		TabbedPanel tabs = new TabbedPanel();
		tabs.addTab(new TitledTab("Tab", null, new JLabel("Tab content"), null));
		panel.add(tabs);
		return panel;
	}

	static JComponent createNetBeansPage() {
		TabbedContainer container = new TabbedContainer(TabbedContainer.TYPE_EDITOR);
		// The tab goes in at index 0 of the container's model.
		container.getModel().addTab(0, new TabData(new JLabel("Editor"), null, "Editor", null));
		return container;
	}
}
