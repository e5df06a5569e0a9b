// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.AbstractComboBox: only the members this project calls.
package com.jidesoft.combobox;

import com.jidesoft.icons.JideIconsFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A combo box built from panels: an editor panel (editable) or a renderer panel (not editable),
 * and a popup button, all direct children of the box.
 */
public class AbstractComboBox extends JPanel {
	private static final long serialVersionUID = 1L;

	private final EditorComponent editor;

	private final AbstractButton popupButton = new JButton(JideIconsFactory.getImageIcon(JideIconsFactory.Arrow.DOWN));

	public AbstractComboBox(boolean editable) {
		super(new BorderLayout());
		editor = editable ? new EditorComponent() : null;
		add(editable ? editor : new DefaultRendererComponent(), BorderLayout.CENTER);
		add(popupButton, BorderLayout.EAST);
	}

	/** The editor of an editable box, else null. */
	public ComboBoxEditor getEditor() {
		return editor;
	}

	/** The button that opens the popup. */
	public AbstractButton getPopupButton() {
		return popupButton;
	}

	/** The editor panel of an editable box; it edits through a text field. */
	public static class EditorComponent extends JPanel implements ComboBoxEditor {
		private static final long serialVersionUID = 1L;

		private final JTextField field = new JTextField();

		public EditorComponent() {
			super(new BorderLayout());
			add(field);
		}

		@Override
		public Component getEditorComponent() {
			return field;
		}

		@Override
		public void setItem(Object item) {
			field.setText(item == null ? "" : item.toString());
		}

		@Override
		public Object getItem() {
			return field.getText();
		}

		@Override
		public void selectAll() {
			field.selectAll();
		}

		@Override
		public void addActionListener(ActionListener l) {
			field.addActionListener(l);
		}

		@Override
		public void removeActionListener(ActionListener l) {
			field.removeActionListener(l);
		}
	}

	/** The panel that shows the selected value of a box that is not editable. */
	public static class DefaultRendererComponent extends JPanel {
		private static final long serialVersionUID = 1L;

		public DefaultRendererComponent() {
			super(new BorderLayout());
		}
	}
}
