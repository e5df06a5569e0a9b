/*
 * Reads and replaces the Runnable that RepaintManager holds for posting repaint processing. The
 * field is found by reflection once, when the class loads: it is the first declared field whose
 * type is a Runnable class nested in RepaintManager.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

import javax.swing.RepaintManager;

/**
 * Access to the Runnable with which a {@link RepaintManager} posts its repaint processing to the event queue.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class ParserContext {

	private static final SafeField<Runnable> runnable = new SafeField<Runnable>(RepaintManager.class, findRunnableField());

	private ParserContext() {
	}

	private static String findRunnableField() {
		// The field is matched by type, not by name, so the first match in getDeclaredFields order
		// wins, and that order is not specified.
		for (Field f : RepaintManager.class.getDeclaredFields())
			if (Runnable.class.isAssignableFrom(f.getType()) && f.getType().getEnclosingClass() == RepaintManager.class)
				return f.getName();
		return "";
	}

	public static Runnable getRunnable(RepaintManager manager) {
		return runnable.get(manager);
	}

	public static void setRunnable(RepaintManager manager, Runnable value) {
		runnable.set(manager, value);
	}

}
