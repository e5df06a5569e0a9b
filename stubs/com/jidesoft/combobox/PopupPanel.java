// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.PopupPanel: only the members this project calls.
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The content of an ExComboBox popup. */
public class PopupPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public PopupPanel() {
		super(new BorderLayout());
	}
}
