package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyEventPostProcessor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * Runs the action of the {@link HotkeyBinding} whose key stroke matches a key event that no component consumed.
 */
@CodeGroup("cezanne-core")
public class KeyEventProcessor implements KeyEventPostProcessor {

	/** false: every key event is ignored */
	protected boolean enabled;
	/** name of this processor, for logging */
	protected String name;
	/** bindings by their names */
	protected Map<String, HotkeyBinding> bindings = new LinkedHashMap<String, HotkeyBinding>();

	public KeyEventProcessor(boolean enabled, String name) {
		this.enabled = enabled;
		this.name = name;
	}

	/**
	 * @return the binding stored under the given name, or null.
	 */
	public HotkeyBinding getBinding(String name) {
		return bindings.get(name);
	}

	/**
	 * Adds the binding, or replaces the binding of the same name.
	 */
	public void putBinding(HotkeyBinding binding) {
		bindings.put(binding.getName(), binding);
	}

	@Override
	public boolean postProcessKeyEvent(KeyEvent e) {
		// Consumed events are left alone, so a component that handles the key takes precedence
		// over any hotkey.
		if (!enabled || e.isConsumed()) {
			return false;
		}
		KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
		// Bindings are tried in insertion order and the first matching stroke wins; a replaced
		// binding keeps its place.
		for (HotkeyBinding binding : bindings.values()) {
			if (keyStroke.equals(binding.getKeyStroke())) {
				binding.getAction().actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, binding.getName()));
				e.consume();
				// Returning true stops further post processors from seeing the event.
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
