// Stand-in for the commercial JIDE Grids class com.jidesoft.plaf.basic.ExComboBoxEditor: only the members this project calls.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/** The editor of an ExComboBox; it forwards to the editor of the look and feel. */
public class ExComboBoxEditor implements ComboBoxEditor {

	private final ComboBoxEditor delegate;

	public ExComboBoxEditor(ComboBoxEditor delegate, ExComboBox comboBox) {
		this.delegate = delegate;
	}

	@Override
	public Component getEditorComponent() {
		return delegate.getEditorComponent();
	}

	@Override
	public void setItem(Object item) {
		delegate.setItem(item);
	}

	@Override
	public Object getItem() {
		return delegate.getItem();
	}

	@Override
	public void selectAll() {
		delegate.selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		delegate.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		delegate.removeActionListener(l);
	}
}
