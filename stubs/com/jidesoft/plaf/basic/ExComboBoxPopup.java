// Stand-in for the commercial JIDE Grids class com.jidesoft.plaf.basic.ExComboBoxPopup: only the members this project calls.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import javax.swing.plaf.basic.BasicComboPopup;

/** The popup of an ExComboBox; it shows the list inside a PopupPanel. */
public class ExComboBoxPopup extends BasicComboPopup {
	private static final long serialVersionUID = 1L;

	private PopupPanel popupPanel;

	public ExComboBoxPopup(ExComboBox comboBox) {
		super(comboBox);
	}

	@Override
	protected void configurePopup() {
		super.configurePopup();
		popupPanel = new PopupPanel();
		remove(scroller);
		popupPanel.add(scroller);
		add(popupPanel);
	}

	/** The panel shown in the popup. */
	public PopupPanel getPopupPanel() {
		return popupPanel;
	}
}
