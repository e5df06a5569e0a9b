package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Stores a hotkey and the action that should be executed on this hotkey.
 */
@CodeGroup("cezanne-core")
public class HotkeyBinding implements Cloneable {

	/** logger */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(HotkeyBinding.class);
	/** name of the hotkey */
	protected String name;
	/** keyStroke to fire the action */
	protected KeyStroke keyStroke;
	/** action to fire on activated hotkey */
	protected Action action;
	/** name of the action class */
	protected String actionClassName;

	/** Obfuscated warning text, decoded when the class is initialized */
	private static final String loadFailureMessage = decode("");

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 79;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * @param name
	 *            name of the action
	 * @param keyStroke
	 *            keyStroke to execute the action
	 * @param action
	 *            action to execute on the hotkey
	 */
	public HotkeyBinding(String name, KeyStroke keyStroke, Action action) {
		this.name = name;
		this.keyStroke = keyStroke;
		this.action = action;
	}

	/**
	 * @param name
	 *            name of the action
	 * @param keyStroke
	 *            keyStroke to execute the action (see {@link KeyStroke#getKeyStroke(String)} for more information about the format of this string)
	 * @param action
	 *            action to execute on the hotkey
	 */
	public HotkeyBinding(String name, String keyStroke, Action action) {
		this(name, KeyStroke.getKeyStroke(keyStroke), action);
	}

	/**
	 * @return name of the hotkey.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return {@link KeyStroke} to denote the key-combination.
	 */
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/**
	 * If the action is still null, it is created via reflection from the action class name using {@link CezanneClassLoader}.
	 * 
	 * @return {@link Action} to execute on hotkey.
	 */
	public Action getAction() {
		if (action == null) {
			try {
				// load the action class through the Cezanne class loader
				@SuppressWarnings("rawtypes")
				Class actionClass = CezanneClassLoader.getClassLoader().loadClass(actionClassName);
				action = (Action) actionClass.newInstance();
			} catch (Exception e) {
				logger.warn(this, loadFailureMessage, e);

				// fall back to an action that does nothing
				action = new NoOpAction();
			}
		}
		return action;
	}

	@Override
	public HotkeyBinding clone() {
		try {
			return (HotkeyBinding) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	/**
	 * Returns a clone of this binding with another key.
	 * 
	 * @param keyStrokeText
	 *            the new key (to be parsed by {@link KeyStroke#getKeyStroke(String)}).
	 * @return the new binding
	 */
	public HotkeyBinding withKeyStroke(String keyStrokeText) {
		return this.withKeyStroke(KeyStroke.getKeyStroke(keyStrokeText));
	}

	/**
	 * Returns a clone of this binding with another key.
	 * 
	 * @param keyStroke
	 *            the new key.
	 * @return the new binding
	 */
	public HotkeyBinding withKeyStroke(KeyStroke keyStroke) {
		HotkeyBinding retVal = clone();
		retVal.keyStroke = keyStroke;
		return retVal;
	}

	// --------------------------------------------------------------- classes

	/**
	 * An {@link AbstractAction} that does nothing.
	 */
	protected static class NoOpAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			/* does nothing */
		}
	}
}
