package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.gardarix.cezanne.swing.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * <em>CezanneJideExComboBoxUI</em> provides a stylable JIDE combobox.
 *
 * <p>This is realized by providing an own popup for {@link #getPopupPanel()}, after
 * having removed matching focus listeners from the editor.
 *
 * @see de.gardarix.cezanne.swing.CezanneComboBoxUI
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideExComboBoxUI extends CezanneComboBoxUI implements ExComboBoxUI {

	/**
	 * Creates the UI for given component.
	 *
	 * @param component
	 *        the component for which the UI is created.
	 *
	 * @return the UI for given component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent component) {
		return new CezanneJideExComboBoxUI();
	}

	@Override
	public ExComboBox getJComponent() {
		return (ExComboBox)super.getJComponent();
	}

	@Override
	protected ComboPopup createPopup() {
		return new ExComboBoxPopup(getJComponent());
	}

	@Override
	protected ListCellRenderer<Object> createRenderer() {
		return new ExComboBoxRenderer(super.createRenderer(), getJComponent());
	}

	@Override
	protected ComboBoxEditor createEditor() {
		return new ExComboBoxEditor(super.createEditor(), getJComponent());
	}

	public PopupPanel getPopupPanel() {
		return (( ExComboBoxPopup)popup).getPopupPanel();
	}

	@Override
	public void configureEditor() {
		super.configureEditor();

		for (FocusListener listener : editor.getFocusListeners()) {
			if (listener.getClass().getName().contains(listenerClassFilter)) {
				editor.removeFocusListener(listener);
			}
		}
	}

	@Override
	protected FocusListener createFocusListener() {
		return new ExComboBoxFocusListener(getJComponent(), super.createFocusListener());
	}

	/**
	 * Filter string to remove focus listener from editor.
	 */
	private static final String listenerClassFilter = decode("");

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 21;
					break;
				default:
					mask = 73;
					break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
}
