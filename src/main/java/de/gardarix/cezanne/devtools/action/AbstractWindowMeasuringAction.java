package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.Notification;
import de.gardarix.cezanne.util.Notifications;
import de.gardarix.cezanne.util.UiUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.NanoTimeFormatter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Abstract base class for measurement actions.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public abstract class AbstractWindowMeasuringAction<R extends AbstractWindowMeasuringAction.MeasuringResults> extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The logger for this class.
	 */
	protected final static CezanneLogger logger;

	/**
	 * How many samples should be measured. For each sample, {@link #measureOnce(Window)} is called once.
	 */
	protected int sampleCount;

	/**
	 * How often the measuring runs from scratch. In each run, {@link #sampleCount} samples are created. In total, that
	 * makes {@link #runCount} * {@link #sampleCount} measurements of type {@code long}.
	 */
	protected int runCount;
	
	/**
	 * Whether to update the title bar with the measured result. Only has an effect if the target window is a frame or a
	 * dialog. Default behavior is {@code true}.
	 */
	protected boolean updateTitle = true;
	
	/**
	 * Whether to show a notification with the measured result. Default behavior is {@code true}.
	 */
	protected boolean showNotification = true;

	/**
	 * Whether to print the results to the console. Default behavior is {@code true}.
	 */
	protected boolean printResults = true;

	private final static String[] strings;

	static {
		// Decode the string constants
		String[] buffer = { "", "", "", "", "", "", "", "" };
		for (int n = 0; n < buffer.length; n++) {
			char[] chars = buffer[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 13;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			buffer[n] = new String(chars).intern();
		}
		strings = buffer;
		logger = CezanneLogger.getLogger(AbstractWindowMeasuringAction.class);
	}
	
	/**
	 * Sets up a new instance.
	 * 
	 */
	public AbstractWindowMeasuringAction() {
		super();
		setSampleCount(30);
		setRunCount(1);
	}
	
	/**
	 * Sets the amount of samples to measure to {@code count}.
	 * @param count The number of samples to be measured.
	 */
	public void setSampleCount(int count) {
		sampleCount = count;
	}
	
	/**
	 * Sets the amount of how often the measuring run from scratch.
	 * @param count The number of runs.
	 */
	public void setRunCount(int count) {
		runCount = count;
	}
	
	/**
	 * Returns a short description of this measurements for use in notifications etc.
	 * @return
	 */
	protected abstract String getMeasurementName();

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Re-dispatch this action through the event queue if required
		if (UiUtil.shouldInvokeLater()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					actionPerformed(null);
				}});
			return;
		}
		
		// Check if there is a currently focused window
		Window window = findFocusedWindow();
		if (window == null) {
			return;
		}
		
		// Check if this window is somehow accepted by this measurement
		if (!accepts(window)) {
			return;
		}
				
		measureAndReport(window);
	}

	/**
	 * Returns the window to be measured.
	 * @return The window to be measure.
	 */
	protected Window findFocusedWindow() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}

	/**
	 * Returns whether the given {@link Window} is accepted for this measurement by default. Subclasses may override this
	 * method and return {@code false} if their criteria for a measurable window are not met.
	 * 
	 * @param window The window to be checked.
	 * @return {@code true}.
	 */
	protected boolean accepts(Window window) {
		return true;
	}

	/**
	 * Binds together the {@link #measure(Window)} and {@link #report(MeasuringResults)} methods and calls
	 * {@link #afterMeasure(Window)} afterwards.
	 * 
	 * @param window The window to be measured.
	 */
	protected void measureAndReport(Window window) {
		report(measure(window));
		afterMeasure(window);
	}
	
	/**
	 * Takes {@link #sampleCount} samples in each of {@link #runCount} runs and aggregates them with
	 * {@link #computeStatistics(MeasuringResults)}. For each sample, {@link #measureOnce(Window)} is invoked with the
	 * target window as argument.
	 * 
	 * @param window The measuring target window.
	 * @return The results created by {@link #measure(Window)}.
	 */
	@PrivateAPI
	public R measure(Window window) {
		R results = createResults(window);
		for (int run = 0; run < runCount; run++) {
			List<Long> samples = new ArrayList<Long>();
			results.getSamples().add(samples);
			
			for (int i = 0; i < sampleCount; i++) {
				samples.add(measureOnce(window));
			}
		}
		computeStatistics(results);
		return results;
	}
	
	protected R createResults(Window window) {
		return (R) new MeasuringResults(window);
	}

	protected abstract long measureOnce(Window window);

	/**
	 * Aggregates the collected measurements in the given {@code MeasuringResults} and computes the final result. The
	 * default implementation of this method follows this procedure:
	 * <ol>
	 * <li>For each run, sort the samples and drop the lowest and the highest 20%.</li>
	 * <li>Average the remaining samples in each run.</li>
	 * <li>Average the means of each run to get the final value.</li>
	 * </ol>
	 * The result is stored in the passed results object together with the derived values and the message.
	 * 
	 * @param results The measurement object. Note that all results (all samples of all runs) are contained in this object.
	 */
	protected void computeStatistics(R results) {
		List<Long> runs = new ArrayList<Long>();
		for (List<Long> rawSamples : results.getSamples()) {
			List<Long> samples = new ArrayList<Long>(rawSamples); 
			
			Collections.sort(samples);
			int lowerQuartile = samples.size() * 2 / 10;
			int upperQuartile = samples.size() * 8 / 10;
			
			long sum = 0L;
			long samplesCount = 0L;
			for (int i = lowerQuartile; i < upperQuartile; i++) {
				sum += samples.get(i);
				samplesCount++;
			}
			long runResult = sum / samplesCount;
			runs.add(runResult);
		}
		
		long gross = 0L;
		for (Long r : runs) {
			gross += r;
		}
		
		results.setNanoResult(gross / runs.size());
		results.setResult(results.getNanoResult() / 1000000000.0);
		results.setFps(1.0 / results.getResult());
		
		StringBuilder s = new StringBuilder();
		if (runs.size() > 1) {
			s.append("");
			boolean first = true;
			for (Long r : runs) {
				if (!first) {
					s.append(strings[3]);
				}
				s.append(NanoTimeFormatter.format(r.longValue()));
				first = false;
			}
			s.append(strings[0]);
		}
		s.append(NanoTimeFormatter.format(results.getNanoResult()));
		if (!Double.isInfinite(results.getFps())) {
			s.append(strings[1] + Math.round(results.getFps()) + strings[2]);
		}
		results.setMessage(s.toString());
	}

	/**
	 * Reports the results of a measurement. The default implementation prints the calculated result to
	 * {@link System#out}, if the window is a frame or dialog, displays the result in the window's title bar and shows a
	 * notification.
	 * 
	 * @param results The results of the measurement. Includes all samples and the result of
	 * {@link #computeStatistics(MeasuringResults)}.
	 */
	protected void report(R results) {
		if (printResults) {
			System.out.println(results.getMessage());
		}
		if (updateTitle && isFrameOrDialog(results.getWindow())) {
			final String title;
			final String clean;
			{
				final String dirty = getWindowTitle(results.getWindow());
				clean = dirty == null ? "" : dirty;
				final int idx = clean.indexOf(strings[4]);
				if (idx == -1) {
					title = clean;
				} else {
					title = clean.substring(0, idx);
				}
			}
			String newTitle = title + strings[6] + results.getMessage();
			if (!newTitle.equals(clean)) {
				setWindowTitle(results.getWindow(), newTitle);
			}
		}
		if (showNotification) {
			Notifications.show(new Notification(null, strings[5] + getMeasurementName() + strings[7] + results.getMessage(), 3000));
		}
	}

	/**
	 * Returns {@code true} if the given {@link Window} is either a {@link Frame} or a {@link Dialog}.
	 * @param window The window to be checked.
	 * @return {@code true} if {@link Frame} or a {@link Dialog}, {@code false} otherwise.
	 */
	protected boolean isFrameOrDialog(Window window) {
		return window instanceof Frame || window instanceof Dialog;
	}

	/**
	 * Returns the title of the given {@link Window} or {@code null} if the window is not a frame or dialog.
	 * 
	 * @param window The window whose title is to be returned.
	 * @return The title of the frame or dialog or {@code null}.
	 */
	protected String getWindowTitle(Window window) {
		if (window instanceof Frame) {
			return ((Frame) window).getTitle();
		} else if (window instanceof Dialog) {
			return ((Dialog) window).getTitle();
		}
		return null;
	}

	/**
	 * Sets the title of the given window. If including a frame or dialog, the title is set appropriately. If including any
	 * other window type, this call has no effect.
	 * 
	 * @param window The window whose title is to be set.
	 * @param title The new title.
	 */
	protected void setWindowTitle(Window window, String title) {
		if (window instanceof Frame) {
			((Frame) window).setTitle(title);
		} else if (window instanceof Dialog) {
			((Dialog) window).setTitle(title);
		}
	}
	
	/**
	 * Called after the single runs and the report finished. Subclasses may do some cleanup task here.
	 * @param targetWindow The current target window.
	 */
	protected void afterMeasure(Window targetWindow) {
		// default implementation does nothing
	}

	/**
	 * Data store for gathered {@link AbstractWindowMeasuringAction} results. Holds the raw results of the runs and
	 * possible processed values.
	 * 
	 */
	public static @PrivateAPI class MeasuringResults {

		/**
		 * The target window of the measurement.
		 */
		protected Window window;

		/**
		 * The list of sample lists. The inner lists represent a single run and the objects in the inner lists represent
		 * the measured values. The raw results of the measurement which where gathered using
		 * {@link AbstractWindowMeasuringAction#measureOnce(Window)}.
		 */
		protected List<List<Long>> samples;

		/**
		 * A human readable message of the results. The default implementation of
		 * {@link AbstractWindowMeasuringAction#report(MeasuringResults)} prints this message in the title bar of a frame
		 * or dialog and to the {@link System#out} stream.
		 */
		protected String message;

		/**
		 * The result of the entire measurement in nanoseconds. The default implementation of
		 * {@link AbstractWindowMeasuringAction#computeStatistics(MeasuringResults)} uses this result to create the
		 * {@link #message}.
		 */
		protected long nanoResult;

		/**
		 * The result of the entire measurement converted to seconds.
		 */
		protected double result;

		/**
		 * The result of the entire measurement converted to frames per second.
		 * 
		 * {@code 1.0 / result}
		 */
		protected double fps;

		public MeasuringResults(Window window) {
			super();
			this.window = window;
			this.samples = new ArrayList<List<Long>>();
			this.fps = Double.POSITIVE_INFINITY;
		}

		/**
		 * The target window of the measurement.
		 * 
		 * @return The target window of the measurement.
		 */
		@PrivateAPI
		public Window getWindow() {
			return window;
		}

		/**
		 * The list of sample lists. The inner lists represent a single run and the objects in the inner lists represent
		 * the measured values. The raw results of the measurement which where gathered using
		 * {@link AbstractWindowMeasuringAction#measureOnce(Window)}.
		 * 
		 * @return The list of sample lists.
		 */
		public List<List<Long>> getSamples() {
			return samples;
		}

		/**
		 * A human readable message of the results. The default implementation of
		 * {@link AbstractWindowMeasuringAction#report(MeasuringResults)} prints this message in the title bar of a frame
		 * or dialog and to the {@link System#out} stream.
		 * 
		 * @return The report message.
		 */
		@PrivateAPI
		public String getMessage() {
			return message;
		}

		/**
		 * A human readable message of the results. The default implementation of
		 * {@link AbstractWindowMeasuringAction#report(MeasuringResults)} prints this message in the title bar of a frame
		 * or dialog and to the {@link System#out} stream.
		 * 
		 * @param message The report message.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The result of the entire measurement.
		 * 
		 * @return The result in nanoseconds.
		 */
		@PrivateAPI
		public long getNanoResult() {
			return nanoResult;
		}

		/**
		 * The result of the entire measurement.
		 * 
		 * @param nanoResult The result in nanoseconds.
		 */
		public void setNanoResult(long nanoResult) {
			this.nanoResult = nanoResult;
		}

		/**
		 * The result of the entire measurement converted to seconds.
		 * 
		 * @return The result in seconds.
		 */
		@PrivateAPI
		public double getResult() {
			return result;
		}

		/**
		 * The result of the entire measurement converted to seconds.
		 * 
		 * @param result The result in seconds
		 */
		public void setResult(double result) {
			this.result = result;
		}

		/**
		 * The result of the entire measurement converted to frames per second.
		 * 
		 * {@code 1.0 / result}
		 * 
		 * @return Frames per seconds.
		 */
		@PrivateAPI
		public double getFps() {
			return fps;
		}

		/**
		 * The result of the entire measurement converted to frames per second.
		 * 
		 * {@code 1.0 / result}
		 * 
		 * @param fps Frames per second.
		 */
		public void setFps(double fps) {
			this.fps = fps;
		}

	}
}
