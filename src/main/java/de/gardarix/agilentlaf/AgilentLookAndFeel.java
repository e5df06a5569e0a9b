/*
 * Adapts BizLookAndFeel by overriding its factory hooks: the theme comes from
 * AgilentLafThemeLocator, this class's own product properties are loaded on top of the inherited
 * ones, and the UI defaults map toggle buttons to AgilentToggleButtonUI. The name that getName
 * returns is unmasked once, when the class loads.
 */
package de.gardarix.agilentlaf;

import de.gardarix.bizlaf.BizLookAndFeel;
import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Look and feel based on BizLookAndFeel that uses its own theme locator
 * and product properties.
 */
@ReflectionTarget
public class AgilentLookAndFeel extends BizLookAndFeel {
	private static final long serialVersionUID = 1L;

	private static final String themeName = decode("");

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		// The key cycles with the index mod 5: indexes 0 and 5 use 125, and index 7 uses 5. XOR is
		// its own inverse, so the same keys both mask and unmask.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected CezanneThemeLocator createThemeLocator() {
		return new AgilentLafThemeLocator();
	}

	@Override
	public String getName() {
		return themeName;
	}

	@Override
	protected ProductProperties loadProductProperties() {
		return new ProductProperties(super.loadProductProperties()).load(AgilentLookAndFeel.class);
	}

	@Override
	protected CezanneUIDefaults createUIDefaults() {
		CezanneUIDefaults defaults = super.createUIDefaults();
		// The UI class is stored by name, so Swing loads it reflectively and calls its static
		// createUI.
		defaults.put("ToggleButtonUI", AgilentToggleButtonUI.class.getName());
		return defaults;
	}

}
