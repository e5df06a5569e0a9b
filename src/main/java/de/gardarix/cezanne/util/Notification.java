package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A short message shown for a while by {@link Notifications}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class Notification {

	protected final String title;

	protected final String message;

	protected final int durationMillis;

	public Notification(String title, String message, int durationMillis) {
		// A null title shows no title label.
		this.title = title;
		this.message = message;
		// Delay of a one-shot Swing Timer that hides the window.
		this.durationMillis = durationMillis;
	}

}
