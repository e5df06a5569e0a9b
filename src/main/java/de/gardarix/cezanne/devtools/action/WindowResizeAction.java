/*
 * Measures how long a resizable JFrame in the normal state takes to process a resize, using the
 * duration EventQueueEmptyObserver reports after each step. accepts saves the original bounds and
 * builds four target bounds around them. measureAndReport creates one sample list and starts the
 * first resize. Each callback stores a sample and starts the next resize until sampleCount samples
 * exist, then computes statistics, reports and restores the original bounds.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.devtools.util.EventQueueEmptyObserver;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

@CodeGroup("cezanne-devtools")
public class WindowResizeAction extends AbstractWindowMeasuringAction<AbstractWindowMeasuringAction.MeasuringResults> implements EventQueueEmptyObserver.EventQueueEmptyCallback<Object> {

	private static final long serialVersionUID = 1L;
	
	protected Window targetWindow;
	protected MeasuringResults results;
	protected Rectangle originalBounds;
	protected int stepIndex;
	protected List<Rectangle> targetBounds;
	
	private final static String actionName;
	static {
		// Decode the string constant
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		
		actionName = new String(chars).intern();
	}
	
	@Override
	protected String getMeasurementName() {
		return actionName;
	}

	@Override
	protected boolean accepts(Window window) {
		originalBounds = null;
		if (window instanceof JFrame) {
			JFrame frame = (JFrame) window;
			// Only frames whose extended state is 0 (Frame.NORMAL) are measured.
			if (frame.isResizable() == false//
					|| frame.getExtendedState() != 0) {
				return false;
			}
			originalBounds = frame.getBounds();
			
			targetBounds = new ArrayList<Rectangle>();
			targetBounds.add(scaleBounds(originalBounds, 0.8, 0.8));
			targetBounds.add(scaleBounds(originalBounds, 1.2, 0.8));
			targetBounds.add(scaleBounds(originalBounds, 1.2, 1.2));
			targetBounds.add(scaleBounds(originalBounds, 0.8, 1.2));
			
			stepIndex = 0;
			targetWindow = window;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Changes the size while keeping the centre, e.g. width 1000 at 0.8 gives a difference of
	 * -200, so x moves right by 100 and the width becomes 800.
	 */
	protected Rectangle scaleBounds(Rectangle r, double widthRatio, double heightRatio) {
		int widthDifference = ((int) Math.round(r.width * widthRatio)) - r.width;
		int heightDifference = ((int) Math.round(r.height * heightRatio)) - r.height;
		return new Rectangle(r.x - widthDifference / 2, r.y - heightDifference / 2, r.width + widthDifference, r.height + heightDifference);
	}

	@Override
	protected void measureAndReport(Window window) {
		results = createResults(window);
		results.getSamples().add(new ArrayList<Long>());
		resizeNext();
	}
	
	protected void resizeNext() {
		// The observer starts before setBounds so that the reported duration covers the events the
		// resize posts.
		EventQueueEmptyObserver.start(this, null);
		targetWindow.setBounds(targetBounds.get(stepIndex));
		// Wraps the index, so with four targets the steps go 0, 1, 2, 3, 0.
		stepIndex = (stepIndex + 1) % targetBounds.size(); 
	}

	@Override
	public void eventQueueEmptyCallback(long duration, Object argument) {
		// Only the single list added in measureAndReport is filled, so runCount has no effect
		// here.
		List<Long> samples = results.getSamples().get(0);
		samples.add(duration);
		if (samples.size() < sampleCount) {
			resizeNext();
		} else {
			computeStatistics(results);
			report(results);
			afterMeasure(targetWindow);
		}
	}

	@Override
	protected void afterMeasure(Window targetWindow) {
		// Restores the bounds that accepts saved.
		targetWindow.setBounds(originalBounds);
		originalBounds = null;
	}

	@Override
	protected long measureOnce(Window window) {
		throw new UnsupportedOperationException();
	}

}
