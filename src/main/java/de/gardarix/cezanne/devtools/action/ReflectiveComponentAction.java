package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Measures the duration of a declared {@link JComponent} method that is invoked by reflection with the whole area of
 * the window's root pane, or of a component stored as client property of the root pane.
 * 
 */
@CodeGroup("cezanne-devtools")
public class ReflectiveComponentAction extends FrameRateAction {

	private static final long serialVersionUID = 1L;
	
	private final static String[] strings;
	static {
		// Decode the string constants
		String[] buffer = { "", "", "" };
		for (int n = 0; n < buffer.length; n++) {
			char[] chars = buffer[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 40;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			buffer[n] = new String(chars).intern();
		}
		strings = buffer;
	}
	
	public ReflectiveComponentAction() {
		super();
		updateTitle = false;
	}

	@Override
	protected String getMeasurementName() {
		return strings[0];
	}

	@Override
	protected long measureOnce(Window window) {
		// Try to find the root pane
		JComponent component = null;
		if (window instanceof JFrame) {
			JFrame frame = (JFrame) window;
			component = frame.getRootPane();
		} else if (window instanceof JDialog) {
			JDialog dialog = (JDialog) window;
			component = dialog.getRootPane();
		}
		if (component == null) {
			return 0L;
		}
		
		// Use a component stored as client property of the root pane instead, if there is one.
		Object result = component.getClientProperty(strings[1]);
		if (result instanceof JComponent) {
			component = (JComponent) result;
		}
		
		Object[] _arguments = { 0, 0, component.getWidth(), component.getHeight() };
		Class<?>[] _argumentClasses = { int.class, int.class, int.class, int.class };
		Method _method = null;
		
		final Class<?> c = JComponent.class;
		try {
			_method = c.getDeclaredMethod(strings[2], _argumentClasses);
			_method.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
		
		// Invoke the method and measure its duration.
		long t = System.nanoTime();
		try {
			_method.invoke(component, _arguments);
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
		long duration = System.nanoTime() - t;
		
		return duration;
	}

}
