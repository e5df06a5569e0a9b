package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.devtools.DeveloperToolsService;
import de.gardarix.cezanne.devtools.ThemeDefinition.ThemeEntry;
import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.ConvertingValueModel;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.cezanne.devtools.binding.adapt.BoundedRangeModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.FormattedTextFieldAdapter;
import de.gardarix.cezanne.util.BlankIcon;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The theme designer window. It lists the color entries of the current theme definition with their values in the
 * UIDefaults, and edits the color of the selected entry at runtime with a swatch, a hex field and sliders for alpha,
 * hue, saturation and brightness.
 */
@CodeGroup("cezanne-devtools")
public class CezanneThemeDesigner {

	/** The categories of the listed entries: the class name of colors. */
	protected static final Collection<String> CATEGORIES = Collections.singleton(Color.class.getName());

	/**
	 * Parallel to COLUMN_CLASSES and to the cases in getValueAt; column 0 is the flag, whose
	 * header uses an icon renderer instead of text.
	 */
	protected static final String[] COLUMN_NAMES = { "", "Name", "Color", "Description" };

	protected static final Class<?>[] COLUMN_CLASSES = { Boolean.class, String.class, Color.class, String.class };

	protected DeveloperToolsService tools;

	/** The open window, or null. */
	protected JFrame frame;

	protected ThemeModel model;

	protected JTable table;

	/** The color of the selected entry. */
	protected ValueHolder<Color> color;

	/** Set while the editor shows a newly selected entry, so its color is not written back. */
	protected boolean selecting;

	/** The bindings to release when the designer stops. */
	protected List<Binding> bindings;

	/** The components that edit the selected color. */
	protected List<JComponent> editors;

	protected ColorSwatch swatch;

	public CezanneThemeDesigner(DeveloperToolsService tools) {
		this.tools = tools;
	}

	/**
	 * stop clears frame first, so this is false as soon as closing begins.
	 */
	public boolean isRunning() {
		return frame != null;
	}

	/**
	 * Opens the designer window.
	 */
	public void start() {
		// Built fresh on each start from the look-and-feel defaults of that moment.
		model = new ThemeModel(UIManager.getLookAndFeelDefaults(), tools.getThemeDefinition(), CATEGORIES);
		// New holder and lists on each start, so bindings released by an earlier stop are not
		// released again.
		color = new ValueHolder<Color>();
		bindings = new ArrayList<Binding>();
		editors = new ArrayList<JComponent>();

		// EntryTableModel reads the model field, so the model has to exist first.
		table = new JTable(new EntryTableModel());
		// With sorting, view rows and model rows differ; getSelectedEntry converts between them.
		table.setAutoCreateRowSorter(true);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> showSelectedEntry());
		table.getTableHeader().setDefaultRenderer(new SortIndicatorHeaderRenderer());
		table.getColumnModel().getColumn(0).setHeaderRenderer(new IconHeaderRenderer());
		table.setDefaultRenderer(Boolean.class, new CheckIconRenderer());
		table.setDefaultRenderer(Color.class, new SwatchRenderer());

		frame = new JFrame();
		// Disposing fires windowClosed, so closing the window runs stop and releases the bindings.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				stop();
			}
		});
		frame.add(new JScrollPane(table), BorderLayout.CENTER);
		// The editor is built before showSelectedEntry, so the editors list exists when it enables
		// or disables them.
		frame.add(createEditor(), BorderLayout.SOUTH);
		// With no row selected, the color is null and the editors start disabled.
		showSelectedEntry();
		frame.pack();
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
	}

	/**
	 * Closes the designer window and releases its bindings and listeners.
	 */
	public void stop() {
		if (frame == null) {
			return;
		}
		// frame is cleared before dispose, because dispose fires windowClosed, and the second stop
		// call must return at the null check.
		JFrame closing = frame;
		frame = null;
		for (Binding binding : bindings) {
			binding.release();
		}
		// Detaches the theme model from property changes of the defaults.
		model.getDefaults().removePropertyChangeListener(model);
		closing.dispose();
	}

	protected JComponent createEditor() {
		swatch = new ColorSwatch(new Dimension(48, 48), true, true);
		color.addPropertyChangeListener(e -> swatch.setColor(color.getValue()));
		swatch.addPropertyChangeListener(e -> {
			// Only a non-null color that differs is written, so the swatch update from color does
			// not loop back.
			if (swatch.getColor() != null && !swatch.getColor().equals(color.getValue())) {
				color.setValue(swatch.getColor());
			}
		});
		// Every color change, whether from the swatch, hex field or sliders, goes to the selected
		// entry, unless applyColor skips it.
		color.addPropertyChangeListener(e -> applyColor());

		JFormattedTextField hexField = new JFormattedTextField(Bindings.formatColorToHexString());
		// The hex formatter makes the field's value a Color, which is why this adapter can be
		// connected to color.
		FormattedTextFieldAdapter<Color> hexModel = Bindings.bind(hexField);
		bindings.add(hexModel);
		bindings.add(Bindings.connect(color, hexModel));

		JPanel sliders = new JPanel(new GridLayout(0, 1));
		List<ValueModel<Float>> components = new ArrayList<ValueModel<Float>>();
		// Four sliders in the order alpha, hue, saturation, brightness, matching the arguments of
		// connectColorToAHSB.
		for (int i = 0; i < 4; i++) {
			JSlider slider = new JSlider(0, 255);
			BoundedRangeModelAdapter sliderModel = Bindings.bind(slider.getModel());
			// Slider value times 1/255: 0 gives 0.0, 255 gives 1.0, 128 gives ≈ 0.502.
			ConvertingValueModel<Integer, Float> component = Bindings.convertIntegerToFloat(sliderModel, 0f, 1f / 255);
			bindings.add(sliderModel);
			bindings.add(component);
			components.add(component);
			sliders.add(slider);
			editors.add(slider);
		}
		bindings.add(Bindings.connectColorToAHSB(color, components.get(0), components.get(1), components.get(2),
				components.get(3)));

		// The method is named by string, so renaming resetColor means changing this string too.
		JButton resetButton = new JButton(Bindings.bindAction("Reset", null, null, this, "resetColor"));
		// Editors are enabled only while an editable entry is selected.
		editors.add(swatch);
		editors.add(hexField);
		editors.add(resetButton);

		JPanel west = new JPanel(new BorderLayout());
		west.add(swatch, BorderLayout.CENTER);
		west.add(hexField, BorderLayout.SOUTH);
		JPanel editor = new JPanel(new BorderLayout());
		editor.add(west, BorderLayout.WEST);
		editor.add(sliders, BorderLayout.CENTER);
		editor.add(resetButton, BorderLayout.EAST);
		return editor;
	}

	/**
	 * @return the selected entry, or null.
	 */
	protected ThemeEntry getSelectedEntry() {
		int row = table.getSelectedRow();
		// The selected view row is converted to the model row, because the table is sortable.
		return row < 0 ? null : model.getEntry(table.convertRowIndexToModel(row));
	}

	protected void showSelectedEntry() {
		ThemeEntry entry = getSelectedEntry();
		// Keeps applyColor from writing the shown color back, which would set an override just by
		// selecting an entry.
		selecting = true;
		try {
			color.setValue(entry == null ? null : getColor(entry));
		} finally {
			selecting = false;
		}
		// No selection disables the editors.
		boolean editable = entry != null && entry.isEditable();
		for (JComponent c : editors) {
			c.setEnabled(editable);
		}
	}

	/**
	 * @return the current color of an entry.
	 */
	protected Color getColor(ThemeEntry entry) {
		Object value = model.getProperty(entry.getName(), null);
		if (value instanceof CezanneColor) {
			return ((CezanneColor) value).getColor(null);
		}
		// Entries whose value is not a color show as null.
		return value instanceof Color ? (Color) value : null;
	}

	/**
	 * Writes the edited color to the selected entry: a theme color is overridden, any other value is replaced.
	 */
	protected void applyColor() {
		ThemeEntry entry = getSelectedEntry();
		Color c = color.getValue();
		// A null color, from no selection or a non-color entry, is never written.
		if (selecting || entry == null || c == null) {
			return;
		}
		setColor(entry, c);
	}

	/**
	 * Removes the override from the selected entry's theme color.
	 */
	public void resetColor() {
		ThemeEntry entry = getSelectedEntry();
		// Only theme colors carry an override; plain values cannot be reset.
		if (entry != null && model.getProperty(entry.getName(), null) instanceof CezanneColor) {
			setColor(entry, null);
			// Shows the entry again, now without the override.
			showSelectedEntry();
		}
	}

	protected void setColor(ThemeEntry entry, Color c) {
		Object value = model.getProperty(entry.getName(), null);
		// A theme color is changed in place, so everything holding that instance sees the new
		// color; other values are replaced in the defaults.
		if (value instanceof CezanneColor) {
			((CezanneColor) value).setColor(c);
		} else {
			model.setProperty(entry.getName(), null, c);
		}
		table.repaint();
		// Every window is repainted so components already painted take up the new value.
		for (Window window : Window.getWindows()) {
			window.repaint();
		}
	}

	/**
	 * Loads a designer icon by its resource name, relative to this class.
	 *
	 * @return the icon, or an empty icon if it cannot be loaded.
	 */
	public static Icon loadIcon(String key) {
		URL url = CezanneThemeDesigner.class.getResource(key);
		// getResource returns null for a missing resource.
		ImageIcon icon = url == null ? null : new ImageIcon(url);
		// Missing or unloadable images become a 16×16 blank icon, so callers never get null.
		if (icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
			icon = new BlankIcon(16, 16);
		}
		return icon;
	}

	// --------------------------------------------------------------- classes

	/**
	 * Shows the entries of the theme model: flag, name, color and description.
	 */
	protected class EntryTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			// Rows are in model order; the table's sorter maps view rows onto them.
			return model.getEntryCount();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return COLUMN_CLASSES[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			ThemeEntry entry = model.getEntry(row);
			switch (column) {
			case 0:
				return model.isFlagSet(entry);
			case 1:
				return entry.getName();
			case 2:
				return getColor(entry);
			default:
				return entry.getDescription();
			}
		}
	}

	/**
	 * Renders a color as a swatch.
	 */
	protected static class SwatchRenderer extends ColorSwatch implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Column 2 holds getColor results, so the value is a Color or null.
			setColor((Color) value);
			// One component is reused for every cell.
			return this;
		}
	}
}
