package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Tracks the UI installed and uninstalled listeners per component type while the look and feel
 * is initialized; contexts report their components to it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentRegistry {

	protected final Map<Class<? extends JComponent>, List<ComponentHooks.UiListener>> installed = new LinkedHashMap<>();
	protected final Map<Class<? extends JComponent>, List<ComponentHooks.UiListener>> uninstalled = new LinkedHashMap<>();
	protected boolean active;

	public void install() {
		active = true;
	}

	public void uninstall() {
		active = false;
	}

	/**
	 * Listeners of one type run in the order they were added; the linked maps also keep types in
	 * first-registration order.
	 */
	public synchronized void addListener(boolean install, Class<? extends JComponent> type, ComponentHooks.UiListener listener) {
		(install ? installed : uninstalled).computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
	}

	/** Calls the listeners registered for the type of the component. */
	public void fire(boolean install, JComponent component) {
		if (!active) {
			return;
		}
		// Matches are collected under the lock and invoked outside it, so a listener can call
		// addListener without a ConcurrentModificationException, and other threads are not blocked
		// while listeners run.
		List<ComponentHooks.UiListener> matching = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<Class<? extends JComponent>, List<ComponentHooks.UiListener>> e : (install ? installed : uninstalled).entrySet()) {
				// isInstance also matches subclasses, so one component can collect the listeners
				// of several registered types.
				if (e.getKey().isInstance(component)) {
					matching.addAll(e.getValue());
				}
			}
		}
		for (ComponentHooks.UiListener l : matching) {
			l.invoke(component);
		}
	}
}
