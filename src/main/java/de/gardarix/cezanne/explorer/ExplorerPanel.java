package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.swingexplorer.plaf.CustomTableHeaderUI;

/**
 * The main panel to show the timings.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The logger for this class. */
	protected static final CezanneLogger LOG = CezanneLogger.getLogger(ExplorerPanel.class);

	/** The text prefix of the sample buttons. */
	private static final String BUTTON_TEXT_PREFIX = unscramble("", 103, 61, 102, 64, 42);

	/** The layout constraint of the table. */
	private static final String TABLE_CONSTRAINT = unscramble("", 103, 61, 102, 64, 42);

	/** The layout constraint of the button panel. */
	private static final String BUTTONS_CONSTRAINT = unscramble("", 103, 61, 102, 64, 42);

	/** The text parts of the info labels. */
	private static final String LABEL_TEXT_PREFIX = unscramble("", 103, 61, 102, 64, 42);
	private static final String LABEL_TEXT_MIDDLE = unscramble("", 103, 61, 102, 64, 42);
	private static final String LABEL_TEXT_SUFFIX = unscramble("", 103, 61, 102, 64, 42);

	/** The warning when the paint method is not available. */
	private static final String ERROR_NO_PAINT = unscramble("", 103, 61, 102, 64, 42);

	/** The warning when no graphics could be created. */
	private static final String ERROR_NO_GRAPHICS = unscramble("", 103, 61, 102, 64, 42);

	/** The name of the print method. */
	private static final String PRINT_METHOD_NAME = unscramble("", 103, 61, 102, 64, 42);

	/** The warning when the measurement failed. */
	private static final String ERROR_MEASURING = unscramble("", 103, 61, 102, 64, 42);

	/** The warning when the print method is not available. */
	private static final String ERROR_NO_PRINT = unscramble("", 103, 61, 102, 64, 42);

	/** The name of the paint method. */
	private static final String PAINT_METHOD_NAME = unscramble("", 103, 61, 102, 64, 42);

	/** The frame that this panel is a part of. */
	protected ParserContext frame;

	/** Model of the timing tree. */
	protected ExplorerTree tree;

	/** The model for the timing table. */
	protected TimingTableModel tableModel;

	/** The table to display the timing data. */
	protected JTable table;

	/** The current graphics to play with. */
	protected Graphics graphics;

	/** The method to paint the components. */
	protected Method paintMethod;

	/** The method to print the components. */
	protected Method printMethod;

	/** Flag to break from selection loops. */
	protected boolean updating;

	/** Labels to describe the contents of the various data sets. */
	protected JLabel[] infoLabels;

	/**
	 * Constructor.
	 * 
	 * @param aFrame The frame that this panel is a part of.
	 */
	public ExplorerPanel(ParserContext aFrame) {
		// save the access to the frame
		frame = aFrame;

		// create the model for the timings
		tree = new ExplorerTree();
		tableModel = new TimingTableModel(tree);

		// listen to changes to the selection
		frame.getApplication().model.addPropertyChangeListener(new PropertyChangeListener() {

			/** The selection property. */
			private final String PROPERTY_NAME = unscramble("", 102, 74, 80, 127, 23);

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// if the changes affect the selected component
				if (PROPERTY_NAME.equals(evt.getPropertyName())) {
					selectRowForComponent();
				}
			}
		});

		// create the components for the panel
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(4, 4, 4, 4));
		add(createButtonPanel(), CezanneUtil.layoutPosition(BUTTONS_CONSTRAINT));
		add(createTable(), CezanneUtil.layoutPosition(TABLE_CONSTRAINT));

		// apply the look & feel settings
		ParserContext.applyLookAndFeel((Container) this);
	}

	/**
	 * Creates the panel to hold all the components to modify the perspective.
	 * 
	 * @return The created panel.
	 */
	protected Component createButtonPanel() {
		JPanel result = new JPanel();

		// apply the default settings
		result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
		result.setBorder(new EmptyBorder(0, 0, 4, 0));

		// create the buttons and their listeners, one per data set
		for (int i = 0; i < 2; i++) {
			final int index = i;
			JButton button = new JButton(BUTTON_TEXT_PREFIX + (i + 1));
			result.add(button);

			// listen to clicks and save a data set
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// measure a new data set there
					sample(index);
				}
			});
		}
		result.add(new JSeparator(JSeparator.VERTICAL));
		infoLabels = new JLabel[2];
		for (int i = 0; i < 2; i++) {
			infoLabels[i] = new JLabel("");
			result.add(infoLabels[i]);
		}

		return result;
	}

	/**
	 * Creates the table panel and also the control for the table.
	 * 
	 * @return A component that contains the timing table.
	 */
	protected Component createTable() {
		table = new JTable(tableModel);

		// apply specific column with definitions
		TableColumnModel tcm = table.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			tcm.getColumn(i).setPreferredWidth(TimingTableModel.COLUMN_WIDTHS[i]);
		}

		// listen to selections
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener());

		// make the table sortable
		table.setAutoCreateRowSorter(true);

		// replace the header with a custom one
		table.getTableHeader().setUI(new CustomTableHeaderUI());

		return new JScrollPane(table);
	}

	/**
	 * Select the row for the current component.
	 */
	protected void selectRowForComponent() {
		if (updating) {
			// prevent update loops
			return;
		}

		// find the current component
		Component[] selected = frame.getApplication().model.getSelectedComponents();
		if (selected.length != 1) {
			// currently, we support only single selection
			return;
		}

		// find the current component inside the table
		int row = -1;
		List<ComponentEntry> rows = tableModel.getRows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getComponent() == selected[0]) {
				row = i;
				break;
			}
		}
		if (row != -1) {
			updating = true;
			try {
				// the row has got to be visible
				row = table.getRowSorter().convertRowIndexToView(row);
				table.getSelectionModel().setSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, false));
			} finally {
				updating = false;
			}
		}
	}

	/**
	 * Called when a row was selected.
	 */
	protected void onRowSelected() {
		// check if a update should take place
		if (updating) {
			// prevent update loops
			return;
		}

		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}

		// get the selected node
		updating = true;
		try {
			row = table.getRowSorter().convertRowIndexToModel(row);
			ComponentEntry entry = tableModel.rowAt(row);
			frame.getApplication().model.setSelection(entry.getComponent());
		} finally {
			updating = false;
		}
	}

	/**
	 * Sample the current displayed component and display the result in the timings panel.
	 * 
	 * @param index The index to sample into.
	 */
	protected void sample(int index) {
		// get the currently displayed component
		Component root = frame.getApplication().model.getDisplayedComponent();
		if (root == null) {
			return;
		}

		// get the methods for painting a component, if not known already
		if (paintMethod == null) {
			try {
				paintMethod = JComponent.class.getDeclaredMethod(PAINT_METHOD_NAME, Graphics.class);
				paintMethod.setAccessible(true);
			} catch (Exception e) {
				LOG.warn(this, ERROR_NO_PAINT, e);
				return;
			}
		}
		if (printMethod == null) {
			try {
				printMethod = JComponent.class.getDeclaredMethod(PRINT_METHOD_NAME, Graphics.class);
				printMethod.setAccessible(true);
			} catch (Exception e) {
				LOG.warn(this, ERROR_NO_PRINT, e);
				return;
			}
		}

		// prepare some means to get the component repainted
		Image image = RepaintManager.currentManager(root).getVolatileOffscreenBuffer(root, root.getWidth(), root.getHeight());
		try {
			graphics = image.getGraphics();
		} catch (Exception e) {
			LOG.warn(this, ERROR_NO_GRAPHICS, e);
			return;
		}

		// initialize the tree
		tree.setRootComponent(index, root);

		try {
			// measure 10 times
			for (int i = 0; i < 10; i++) {
				sampleTree(index, root);
			}
		} catch (Exception ex) {
			LOG.warn(this, ERROR_MEASURING, ex);
			return;
		} finally {
			// clean up
			graphics.dispose();
			graphics = null;
		}

		// clear all the extra values
		tree.reset(index);

		// update the table to reflect the changes
		tableModel.refresh();

		// update the labels
		updateLabels();
	}

	/**
	 * Updates the entry labels of this explorer.
	 */
	protected void updateLabels() {
		for (int i = 0; i < infoLabels.length; i++) {
			String key = tree.getPath(i);
			String text;
			if (key == null) {
				text = "";
			} else {
				text = LABEL_TEXT_PREFIX + (i + 1) + LABEL_TEXT_MIDDLE + key + LABEL_TEXT_SUFFIX;
			}

			infoLabels[i].setText(text);
		}
	}

	/**
	 * Samples the given tree.
	 * 
	 * @param index The index to sample into.
	 * @param component Root component of the sampled tree.
	 * @throws Exception Thrown if an error occurs invoking the paint method.
	 */
	protected void sampleTree(int index, Component component) throws Exception {
		if (!component.isVisible()) {
			// invisible components will not be painted, so stop here
			return;
		}

		// this component will be painted, so record it
		sampleComponent(index, component);

		// inspect children
		if (component instanceof Container) {
			Container container = (Container) component;
			Component[] children = container.getComponents();
			for (Component child : children) {
				sampleTree(index, child);
			}
		}
	}

	/**
	 * Sample the given component which should be a part of the currently selected component.
	 * 
	 * @param index The index to sample into.
	 * @param component The component to sample.
	 * @throws Exception thrown if an error occurs invoking the paint method.
	 */
	protected void sampleComponent(int index, Component component) throws Exception {
		// components that are not measured get the largest possible duration
		double duration = Double.MAX_VALUE;

		// only JComponent has a paintComponent method
		if (component instanceof JComponent) {
			// measure how long it takes to paint the component
			long start = System.nanoTime();

			// paint the component
			Graphics childGraphics = graphics.create();
			childGraphics.clipRect(0, 0, component.getWidth(), component.getHeight());
			paintMethod.invoke(component, childGraphics); // this method is protected, so reflection
			printMethod.invoke(component, childGraphics); // this method is protected, so reflection
			childGraphics.dispose();

			// convert the duration to seconds
			duration = System.nanoTime() - start;
			duration /= 1E09;
		}

		// register the found duration
		tree.recordTime(index, component, duration);
	}

	/**
	 * Undoes the XOR scrambling of a string constant with the given five-part key.
	 * 
	 * @param text The scrambled text.
	 * @return The plain text.
	 */
	private static String unscramble(String text, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This is the selection listener for the components table.
	 */
	@CodeGroup("cezanne-explorer")
	protected class RowSelectionListener implements ListSelectionListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}

			onRowSelected();
		}
	}


}
