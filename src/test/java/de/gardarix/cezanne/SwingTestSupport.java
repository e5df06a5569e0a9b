package de.gardarix.cezanne;

import java.util.concurrent.Callable;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Runs test code on the event dispatch thread and switches the look and feel for tests. */
public final class SwingTestSupport {

	/** A block of test code that may throw. */
	public interface Block {
		void run() throws Exception;
	}

	private SwingTestSupport() {
	}

	public static void onEdt(Block block) throws Exception {
		onEdt(() -> {
			block.run();
			return null;
		});
	}

	/** Runs the callable on the EDT (at once if already there), rethrows what it throws and returns its result. */
	public static <T> T onEdt(Callable<T> callable) throws Exception {
		// invokeAndWait throws when called from the EDT, so callers already on the EDT run the
		// callable directly.
		if (SwingUtilities.isEventDispatchThread())
			return callable.call();
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = callable.call();
			}
			catch (Throwable t) {
				result[1] = t;
			}
		});
		// Errors are rethrown as Error, and anything else is rethrown as Exception.
		if (result[1] instanceof Error)
			throw (Error) result[1];
		if (result[1] != null)
			throw (Exception) result[1];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Installs the look and feel on the EDT and returns the one installed before, to be set again afterwards. */
	public static LookAndFeel setLookAndFeel(LookAndFeel laf) throws Exception {
		return install(() -> UIManager.setLookAndFeel(laf));
	}

	public static LookAndFeel setLookAndFeel(String className) throws Exception {
		return install(() -> UIManager.setLookAndFeel(className));
	}

	private static LookAndFeel install(Block block) throws Exception {
		return onEdt(() -> {
			// Read before the switch, so the caller gets the look and feel that was installed
			// before.
			LookAndFeel previous = UIManager.getLookAndFeel();
			block.run();
			return previous;
		});
	}
}
