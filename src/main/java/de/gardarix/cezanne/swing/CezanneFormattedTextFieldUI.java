package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesFormattedTextField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * {@link ComponentUI} for {@link javax.swing.JFormattedTextField} components.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFormattedTextFieldUI extends CezanneTextFieldUI implements CezannePropertiesFormattedTextField {
	
	/**
	 * The name of the customization property prefix
	 */
	private static final String propertyPrefix;
	
	static {
		final char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		propertyPrefix = new String(chars).intern();
	}
	
	/**
	 * Get a {@link ComponentUI} for the given component.
	 * 
	 * @param c The component to create the UI delegate for
	 * @return The new {@link ComponentUI} for <code>c</code>
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneFormattedTextFieldUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}
}
