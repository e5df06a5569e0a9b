/*
 * Attached UI for a status bar separator, styled as a SEPARATOR region under style name keys[1]
 * and always treated as vertical. createUI registers it through CezanneUtil with keys[0]. Painting
 * is left to the base attached UI.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideStatusBarSeparator;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideStatusBarSeparatorAUI extends BaseAttachedUI<JSeparator>
		implements CezannePropertiesJideStatusBarSeparator {
	private final static String[] keys;

	// Decodes the string table.
	static {
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 46;
							break;
						case 1:
							mask = 29;
							break;
						case 2:
							mask = 102;
							break;
						case 3:
							mask = 31;
							break;
						default:
							mask = 74;
							break;
						}
						work[at] = (char) (c ^ mask);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					// First pass, with step -1, stores index 0 and sets step 0; the second pass
					// stores index 1 and publishes keys.
					switch (current) {
					case 0:
						target[index] = decoded;
						keys = result;
						break outer;
					default:
						target[index] = decoded;
						target = result;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	public CezanneJideStatusBarSeparatorAUI(final JSeparator component) {
		super(component, CezanneSwingRegions.SEPARATOR);
		// keys is already filled here, because the static initializer runs before any instance is
		// constructed.
		setStyleName(keys[1]);
		// Fixed to vertical whatever orientation the JSeparator itself reports.
		setRegionDirection(CezanneDirection.VERTICAL);
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		final JSeparator sep = (JSeparator) c;
		return CezanneUtil.createUI(sep, new CezanneJideStatusBarSeparatorAUI(
				sep), keys[0]);
	}

	@Override
	public void paint(CezanneContext<JSeparator> context, Graphics g) {
		super.paint(context, g);
	}
}
