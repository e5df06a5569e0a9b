package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Helpers for NetBeans panels.
 */
@PrivateAPI
@CodeGroup("cezanne-netbeans")
public final class CezanneCoreNetBeansUtil {

	private CezanneCoreNetBeansUtil() {
	}

	/** @return true for tool bar controls that are centred vertically at their preferred height */
	public static boolean needsVerticalCentering(JComponent child) {
		// AbstractButton also covers toggle buttons and check boxes, and JTextField covers its
		// subclasses. Other children are not centred.
		return child instanceof JComboBox || child instanceof AbstractButton || child instanceof JTextField
				|| child instanceof JSpinner;
	}

}
