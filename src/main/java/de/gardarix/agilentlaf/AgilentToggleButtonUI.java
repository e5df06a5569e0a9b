package de.gardarix.agilentlaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezanneToggleButtonUI;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Toggle button UI that applies the skin's foreground color to buttons
 * carrying a specific client properties tag.
 */
@ReflectionTarget
public class AgilentToggleButtonUI extends CezanneToggleButtonUI {

	private static final String clientPropertyTag = decode("");

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
		return new AgilentToggleButtonUI();
	}

	/**
	 * If the component carries the client properties tag, its foreground
	 * color is set to the context's foreground color and recorded as the
	 * installed color. Then the original paint method is called.
	 * @param context see {@link CezanneToggleButtonUI#paint(CezanneContext, Graphics)}
	 * @param g see {@link CezanneToggleButtonUI#paint(CezanneContext, Graphics)}
	 */
	@Override
	public void paint(CezanneContext<AbstractButton> context, Graphics g) {
		JComponent component = context.getComponent();
		if (clientPropertyTag.equalsIgnoreCase(CezanneUtil.getClientPropertiesTag(component))) {
			Color c = context.getColor(ColorUsage.FOREGROUND);
			// Only update when the color differs from the current foreground.
			if (!CezanneJavaUtil.equals(c, component.getForeground())) {
				CezanneUtil.getComponentInfo(getJComponent()).setInstalledColor(ColorUsage.FOREGROUND, c);
				component.setForeground(c);
			}
		}

		super.paint(context, g);
	}
}
