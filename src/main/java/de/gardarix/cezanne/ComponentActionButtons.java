package de.gardarix.cezanne;

import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The action buttons embedded in a component, one per type key; kept as a client property.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentActionButtons {

	protected final JComponent component;
	/**
	 * Insertion order is the order the buttons are added as children. Adding a type again replaces
	 * its button but keeps the original position.
	 */
	protected final Map<Object, ActionButton> buttons = new LinkedHashMap<>();

	public ComponentActionButtons(JComponent component) {
		this.component = component;
	}

	/** Adds the button for the type; a null action means the button has no action of its own. */
	public void addButton(Object type, Action action) {
		// Replaces any button of this type. An already installed old button stays a child until
		// install runs again.
		buttons.put(type, new ActionButton(action));
	}

	public void removeButton(Object type) {
		buttons.remove(type);
	}

	public ActionButton getButton(Object type) {
		return buttons.get(type);
	}

	/** Adds the buttons of the component's client property as its children, or removes them. */
	public static void install(CezanneTextFieldUI ui, boolean install) {
		JComponent c = ui.getJComponent();
		// Removes every action button first, so repeated installs add no duplicates and install
		// false leaves none.
		for (Component child : c.getComponents()) {
			if (child instanceof ActionButton) {
				c.remove(child);
			}
		}
		Object value = c.getClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS);
		if (install && value instanceof ComponentActionButtons) {
			for (ActionButton button : ((ComponentActionButtons) value).buttons.values()) {
				c.add(button);
			}
		}
		// The children changed, so the layout and painting must be redone.
		c.revalidate();
		c.repaint();
	}

	/** A button embedded in a component. */
	public static class ActionButton extends JButton {

		private static final long serialVersionUID = 1L;

		public ActionButton(Action action) {
			super(action);
			// Clicking the button leaves the focus in the host component.
			setFocusable(false);
		}
	}
}
