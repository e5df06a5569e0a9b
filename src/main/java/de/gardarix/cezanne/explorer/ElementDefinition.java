package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The paint durations of a component in one data set, and the figures shown for them: their mean and their minimum,
 * in seconds. {@link Double#MAX_VALUE} stands for no value.
 */
@CodeGroup("cezanne-explorer")
public class ElementDefinition {

	/** The entry this data belongs to. */
	protected ComponentEntry entry;

	/** The index of the data set. */
	protected int index;

	/** The recorded durations in seconds. */
	protected List<Double> samples = new ArrayList<Double>();

	/** The mean of the samples. */
	protected double duration = Double.MAX_VALUE;

	/** The minimum of the samples. */
	protected double minimum = Double.MAX_VALUE;

	/**
	 * Constructor.
	 * 
	 * @param anEntry The entry this data belongs to.
	 * @param anIndex The index of the data set.
	 */
	public ElementDefinition(ComponentEntry anEntry, int anIndex) {
		entry = anEntry;
		index = anIndex;
	}

	/**
	 * Adds a duration.
	 * 
	 * @param aDuration The duration in seconds, {@link Double#MAX_VALUE} if it could not be measured.
	 */
	public void record(double aDuration) {
		// An unmeasured Double.MAX_VALUE is kept as a sample. refresh then shows no mean, while
		// the minimum still comes from the other samples.
		samples.add(aDuration);
	}

	/**
	 * Drops all data.
	 */
	public void reset() {
		samples.clear();
		duration = Double.MAX_VALUE;
		minimum = Double.MAX_VALUE;
	}

	/**
	 * Computes the shown figures from the recorded durations.
	 */
	public void refresh() {
		double sum = 0;
		// Starting over from MAX_VALUE lets an empty sample list show no minimum instead of an
		// earlier value.
		minimum = Double.MAX_VALUE;
		for (double sample : samples) {
			sum += sample;
			minimum = Math.min(minimum, sample);
		}
		// Samples 0.2 and 0.4 give mean 0.3 and minimum 0.2. One unmeasured sample pushes the sum
		// to MAX_VALUE or infinity, so the mean shows no value. An empty list gives MAX_VALUE
		// rather than 0/0.
		duration = (samples.isEmpty() || sum >= Double.MAX_VALUE) ? Double.MAX_VALUE : sum / samples.size();
	}

	/**
	 * @return The mean duration in seconds.
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @return The minimum duration in seconds.
	 */
	public double getOwner() {
		return minimum;
	}
}
