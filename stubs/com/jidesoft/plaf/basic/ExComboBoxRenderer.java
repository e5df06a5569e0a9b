// Stand-in for the commercial JIDE Grids class com.jidesoft.plaf.basic.ExComboBoxRenderer: only the members this project calls.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** The renderer of an ExComboBox; it forwards to the renderer of the look and feel. */
public class ExComboBoxRenderer implements ListCellRenderer<Object> {

	private final ListCellRenderer<Object> delegate;

	public ExComboBoxRenderer(ListCellRenderer<Object> delegate, ExComboBox comboBox) {
		this.delegate = delegate;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
