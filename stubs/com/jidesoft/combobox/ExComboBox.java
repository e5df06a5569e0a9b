// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.ExComboBox: only the members this project calls.
package com.jidesoft.combobox;

import javax.swing.JComboBox;

/** A combo box whose delegate shows a popup panel; it has a UI class ID of its own. */
public class ExComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getUIClassID() {
		return "ExComboBoxUI";
	}
}
