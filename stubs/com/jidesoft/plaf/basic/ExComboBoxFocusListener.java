// Stand-in for the commercial JIDE Grids class com.jidesoft.plaf.basic.ExComboBoxFocusListener: only the members this project calls.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Forwards focus changes to the delegate's focus handling and repaints the combo box. */
public class ExComboBoxFocusListener implements FocusListener {

	private final ExComboBox comboBox;

	private final FocusListener delegate;

	public ExComboBoxFocusListener(ExComboBox comboBox, FocusListener delegate) {
		this.comboBox = comboBox;
		this.delegate = delegate;
	}

	@Override
	public void focusGained(FocusEvent e) {
		delegate.focusGained(e);
		comboBox.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		delegate.focusLost(e);
		comboBox.repaint();
	}
}
