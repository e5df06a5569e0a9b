package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.RepaintManager;

/**
 * Measures the painting duration of a complete window. Triggers a paint of the whole window through the target
 * window's {@link RepaintManager}, enclosed by calls to {@link Toolkit#sync()}.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FrameRateAction extends AbstractWindowMeasuringAction<AbstractWindowMeasuringAction.MeasuringResults> {

	private static final long serialVersionUID = 1L;

	private final static String measurementName;

	static {
		// Decode the string constant
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		measurementName = new String(chars).intern();
	}
	
	@Override
	protected String getMeasurementName() {
		return measurementName;
	}

	@Override
	protected long measureOnce(Window window) {
		RepaintManager repaintManager = RepaintManager.currentManager(window);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.sync();
		long t = System.nanoTime();
		repaintManager.addDirtyRegion(window, 0, 0, window.getWidth(), window.getHeight());
		repaintManager.paintDirtyRegions();
		toolkit.sync();
		return System.nanoTime() - t;
	}
	
}
