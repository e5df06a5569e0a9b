package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;

/**
 * The class loader of Cezanne: it sees the Cezanne classes and, while a look and feel is initialized,
 * the classes and resources of the context class loader of the initializing thread (application extensions).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneClassLoader extends ClassLoader {

	private static final CezanneClassLoader instance = new CezanneClassLoader();

	/**
	 * A per-thread stack, so nested enter/exit pairs restore the loaders in reverse order.
	 */
	private static final ThreadLocal<Deque<ClassLoader>> previous = ThreadLocal.withInitial(ArrayDeque::new);

	/**
	 * Volatile because it is set by the initializing thread and read by any loading thread.
	 */
	private static volatile ClassLoader context;

	private CezanneClassLoader() {
		// Delegation is parent first, so findClass is asked only for names the Cezanne classes'
		// loader cannot load.
		super(CezanneClassLoader.class.getClassLoader());
	}

	public static ClassLoader getClassLoader() {
		return instance;
	}

	/** Sets {@link #getClassLoader()} as context class loader of the current thread until {@link #exitContext()}. */
	public static void enterContext() {
		Thread t = Thread.currentThread();
		// Every enterContext must be matched by exitContext on the same thread.
		previous.get().push(t.getContextClassLoader());
		t.setContextClassLoader(instance);
	}

	public static void exitContext() {
		Deque<ClassLoader> stack = previous.get();
		// An unmatched exit is ignored.
		if (!stack.isEmpty())
			Thread.currentThread().setContextClassLoader(stack.pop());
	}

	public static void contextInitialized() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// This loader is excluded because findClass delegating to itself would recurse forever.
		// The parent is excluded because it already failed the same lookup.
		context = loader == instance || loader == instance.getParent() ? null : loader;
	}

	public static void contextUninitialized() {
		context = null;
	}

	public static Class<?> forName(String className, ClassLoader preferred) throws ClassNotFoundException {
		if (preferred != null) {
			try {
				// Initializes the class. A failure here falls back to the Cezanne loader.
				return Class.forName(className, true, preferred);
			} catch (ClassNotFoundException e) {
				// fall back to the Cezanne class loader
			}
		}
		return Class.forName(className, true, instance);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		ClassLoader c = context;
		if (c == null)
			throw new ClassNotFoundException(name);
		return c.loadClass(name);
	}

	@Override
	protected URL findResource(String name) {
		ClassLoader c = context;
		return c == null ? null : c.getResource(name);
	}

	@Override
	protected Enumeration<URL> findResources(String name) throws IOException {
		ClassLoader c = context;
		return c == null ? Collections.<URL>emptyEnumeration() : c.getResources(name);
	}

}
