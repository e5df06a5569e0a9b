package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCheckBox;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneCheckBoxUI extends CezanneRadioButtonUI implements
		CezannePropertiesCheckBox {

	private final static String propertyPrefix = "";

	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
		return new CezanneCheckBoxUI();
	}

	/**
	 * Method which returns a property prefix for a particular component UI.
	 * 
	 * @return a {@code String} which contains property prefix
	 */
	@Override
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}
}
