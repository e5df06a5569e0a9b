package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.CoreService;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The explorer add-on as a service: reloading it opens Swing Explorer with the explorer panel (or brings it to the
 * front) and starts a new recording of the repaint manager's steps in the other windows.
 */
@CodeGroup("cezanne-explorer")
public class Recorder implements CoreService {

	/** The Swing Explorer that hosts the explorer panel. */
	ParserContext appHost;

	/** The start of the recording, in seconds on the time base of {@link #now()}. */
	double startTime;

	/** The recorded samples. */
	protected List<PaintSample> samples = new ArrayList<PaintSample>();

	/** The installed repaint manager, or null. */
	protected ExplorerRepaintManager repaintManager;

	/**
	 * @return The current time in seconds.
	 */
	public static double now() {
		// nanoTime has no fixed origin, so only differences make sense. startTime and the sample
		// times must all come from this method.
		return System.nanoTime() / 1e9;
	}

	/**
	 * Appends a sample to the recording.
	 * 
	 * @param sample The sample.
	 */
	public void record(PaintSample sample) {
		samples.add(sample);
	}

	@Override
	public void reload() {
		// isDisplayable turns false once the window is disposed, so a closed Swing Explorer is
		// launched anew.
		if (appHost == null || !appHost.getApplication().frmMain.isDisplayable()) {
			appHost = ParserContext.launch();
		}
		appHost.getApplication().frmMain.toFront();
		samples.clear();
		// The start is taken after any launch, so launch time is not part of the recording.
		startTime = now();
		if (repaintManager == null) {
			// The repaint manager is created only once and kept across reloads. The instance
			// initializer calls install after the superclass constructor has finished.
			repaintManager = new ExplorerRepaintManager(this) {
				{
					install();
				}
			};
		}
	}
}
