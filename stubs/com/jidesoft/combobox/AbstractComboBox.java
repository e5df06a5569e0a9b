// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.AbstractComboBox: only the members this project calls.
package com.jidesoft.combobox;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;

/**
 * A combo box built from panels: an editor panel (editable) or a renderer panel (not editable),
 * and a popup button, all direct children of the box.
 */
public abstract class AbstractComboBox extends JPanel {
	private static final long serialVersionUID = 1L;

	/** The editor of an editable box, else null. */
	public abstract ComboBoxEditor getEditor();

	/** The button that opens the popup. */
	public abstract AbstractButton getPopupButton();

	/** The editor panel of an editable box. */
	public static class EditorComponent extends JPanel {
		private static final long serialVersionUID = 1L;
	}

	/** The panel that shows the selected value of a box that is not editable. */
	public static class DefaultRendererComponent extends JPanel {
		private static final long serialVersionUID = 1L;
	}
}
