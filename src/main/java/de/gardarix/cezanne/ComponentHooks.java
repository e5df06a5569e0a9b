package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Holder of the hooks called when a UI is installed on or uninstalled from a component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentHooks {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ComponentHooks.class);

	/** A reflective listener, invoked with the component. */
	public static class UiListener {

		protected final Object listener;
		protected final Method listenerMethod;

		public UiListener(Object listener, Method listenerMethod) {
			this.listener = listener;
			this.listenerMethod = listenerMethod;
		}

		/**
		 * Any exception from the reflective call, including one thrown by the listener itself, is
		 * logged and swallowed, so one failing listener does not stop the rest.
		 */
		public void invoke(JComponent component) {
			try {
				listenerMethod.invoke(listener, component);
			} catch (Exception e) {
				logger.warn(this, "UI listener {0} failed", listenerMethod, e);
			}
		}
	}
}
