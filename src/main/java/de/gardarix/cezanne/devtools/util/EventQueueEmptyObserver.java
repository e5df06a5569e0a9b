package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Measures the time until the AWT event queue has run empty.
 */
@CodeGroup("cezanne-devtools")
public class EventQueueEmptyObserver {

	/**
	 * Receives the time that passed until the event queue had run empty.
	 *
	 * @param <T> Type of the argument passed through.
	 */
	public interface EventQueueEmptyCallback<T> {

		/**
		 * Called on the event dispatch thread.
		 *
		 * @param duration nanoseconds from {@link EventQueueEmptyObserver#start} until the queue was empty
		 * @param argument the argument given to start
		 */
		void eventQueueEmptyCallback(long duration, T argument);
	}

	/**
	 * Starts the time now and calls back once the events queued from now on, and the events they cause, are processed.
	 * The queue is checked by a timer rather than by re-posted events, which would starve the low-priority paint events.
	 */
	public static <T> void start(final EventQueueEmptyCallback<T> callback, final T argument) {
		final long startTime = System.nanoTime();
		// The listener is added after construction because it must refer to the timer itself. A
		// Swing Timer repeats by default, so it keeps polling until the queue is seen empty.
		final Timer timer = new Timer(1, null);
		timer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This runs on the event dispatch thread, so the timer's own event has already
				// been taken off the queue when peekEvent looks.
				if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null) {
					// Stopping before the callback means a callback that throws, or queues new
					// events, is never called a second time.
					timer.stop();
					callback.eventQueueEmptyCallback(System.nanoTime() - startTime, argument);
				}
			}
		});
		timer.start();
	}
}
