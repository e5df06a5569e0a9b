/*
 * Attached UI for a root pane that waits for one property change, keys[1], to find the window the
 * root pane lives in. If that window's class name starts with keys[2] and the content pane is a
 * JPanel, the panel gets a plain BasicPanelUI. The check is done at most once per UI instance.
 * createUI registers the instance through CezanneUtil with keys[0].
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideRootPaneAUI extends BaseAttachedUI<JRootPane> {
	/**
	 * Set once a window ancestor is found, whatever its class; after that, propertyChange ignores
	 * every event.
	 */
	protected boolean ancestorHandled;
	private final static String[] keys;

	// Decodes the string table.
	static {
		String[] result = new String[3];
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
							mask = 126;
							break;
						case 1:
							mask = 82;
							break;
						case 2:
							mask = 41;
							break;
						case 3:
							mask = 89;
							break;
						default:
							mask = 111;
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
					// Three passes: step -1 stores index 0 and moves to step 0, step 0 stores
					// index 1 and moves to step 1, step 1 stores index 2 and publishes keys.
					switch (current) {
					case 0:
						target[index] = decoded;
						target = result;
						index = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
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

	public CezanneJideRootPaneAUI(final JRootPane component) {
		super(component);
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		final JRootPane rp = (JRootPane) c;
		return CezanneUtil.createUI(rp, new CezanneJideRootPaneAUI(rp),
				keys[0]);
	}

	@Override
	public void installUI(final JComponent c) {
		// Installation only registers the listener; uninstallUI disposes the context only if one
		// is set.
		c.addPropertyChangeListener(this);
	}

	@Override
	public void uninstallUI(final JComponent c) {
		c.removePropertyChangeListener(this);
		if (context != null) {
			context.dispose();
			context = null;
		}
	}

	public void propertyChange(final PropertyChangeEvent pce) {
		if (!ancestorHandled
				&& CezanneStrings.equals(pce.getPropertyName(), keys[1])) {
			final JRootPane jrp = (JRootPane) pce.getSource();
			final Window windowAnc = SwingUtilities.getWindowAncestor(jrp);
			// With no window yet, the flag stays false, so a later keys[1] event tries again.
			if (windowAnc != null) {
				if (windowAnc.getClass().getName().startsWith(keys[2])) {
					final Container cp = jrp.getContentPane();
					// Content panes that are not JPanels are left unchanged.
					if (cp instanceof JPanel) {
						((JPanel) cp).setUI(new BasicPanelUI());
					}
				}
				ancestorHandled = true;
			}
		}

	}
}
