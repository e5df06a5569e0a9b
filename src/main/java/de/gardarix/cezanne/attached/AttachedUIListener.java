package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Centralized registry for connecting an attached UI to its component. It registers itself as
 * listener on all components that get a new {@link CezanneAttachedUI} and installs or uninstalls the
 * attached {@link CezanneAttachedUI} accordingly, also when the component's look and feel changes.
 */
@CodeGroup("cezanne-core")
public class AttachedUIListener implements PropertyChangeListener {

	protected final static CezanneLogger logger = CezanneLogger.getLogger(AttachedUIListener.class);

	/** Marker value stored to explicitly clear a component's attached UI. */
	protected final static Object NULL_UI = new Object();

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	/**
	 * Restores an obfuscated string literal.
	 * 
	 * @param encoded
	 *            The obfuscated characters.
	 * @return The restored, interned string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the {@link CezanneAttachedUI} attached to the passed in {@link JComponent}.
	 * 
	 * @param <T>
	 *            Component type generic
	 * @param component
	 *            The {@link JComponent} to retrieve the attached UI from.
	 * @return The attached {@link CezanneAttachedUI} if it exists, <code>null</code> otherwise.
	 */
	@SuppressWarnings("unchecked")
	public <T extends JComponent> CezanneAttachedUI<T> getAttachedUI(T component) {
		if (component == null) {
			return null;
		}
		Object attachedUI = component.getClientProperty(CezanneClientPropertyKeys.ATTACHED_UI);
		return attachedUI instanceof CezanneAttachedUI ? (CezanneAttachedUI<T>) attachedUI : null;
	}

	/**
	 * Attaches the passed in {@link CezanneAttachedUI} to the passed in {@link JComponent}.
	 * 
	 * @param <T>
	 *            Component type generic.
	 * @param component
	 *            The {@link JComponent} to attach the {@link CezanneAttachedUI} to.
	 * @param attachedUI
	 *            The {@link CezanneAttachedUI} to be associated with the component.
	 */
	public <T extends JComponent> void setAttachedUI(T component, CezanneAttachedUI<? extends T> attachedUI) {
		if (component == null) {
			return;
		}
		component.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, attachedUI);
		if (attachedUI != null) {
			component.addPropertyChangeListener(this);
		}
	}

	/**
	 * Clears a component's attached UI by storing the {@link #NULL_UI} marker.
	 * 
	 * @param component
	 *            The {@link JComponent} instance whose attached UI is to be cleared.
	 */
	public void clearAttachedUI(JComponent component) {
		if (component == null) {
			return;
		}
		component.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, NULL_UI);
	}

	/**
	 * Does the attached UI exist for the passed in {@link JComponent}.
	 * 
	 * @param component
	 *            The {@link JComponent} instance to be searched for the attached UI.
	 * @return <code>true</code> if the attached UI exists for the passed in {@link JComponent}
	 *         instance; <code>false</code>, otherwise.
	 */
	public boolean hasAttachedUI(JComponent component) {
		if (component == null) {
			return false;
		}
		return (component.getClientProperty(CezanneClientPropertyKeys.ATTACHED_UI) != null);
	}

	/**
	 * Get the installed UI associated with a given component, or null if not installed.
	 * 
	 * @param <T>
	 *            Component type generic.
	 * @param component
	 *            The {@link JComponent} to retrieve the {@link CezanneAttachedUI} UI from.
	 * @return Installed {@link CezanneAttachedUI} UI.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends JComponent> CezanneAttachedUI<T> getInstalledUI(T component) {
		if (component == null) {
			return null;
		}
		return (CezanneAttachedUI<T>) component.getClientProperty(CezanneClientPropertyKeys.INSTALLED_UI);
	}

	/**
	 * Refreshes the installed UI of the passed in component. The attached UI is installed if its
	 * context's look and feel matches the component's one; otherwise the attached UI is removed.
	 * 
	 * @param <T>
	 *            Component type generic
	 * @param component
	 *            The JComponent which's {@link CezanneAttachedUI} to refresh.
	 */
	protected <T extends JComponent> void refreshInstalledUI(T component) {
		if (component == null) {
			return;
		}

		CezanneAttachedUI<T> attachedUI = getAttachedUI(component);
		if (attachedUI != null) {
			CezanneContext context = attachedUI.getContext();
			if (context == null || context.getLookAndFeel() != CezanneUtil.getCezanneLookAndFeel(component)) {
				detachUI(component);
			} else {
				component.putClientProperty(CezanneClientPropertyKeys.INSTALLED_UI, attachedUI);
			}
		}
	}

	/**
	 * Attaches the passed in UI to the passed in {@link JComponent} and refreshes its installed UI.
	 * 
	 * @param <T>
	 *            Component generic type
	 * @param component
	 *            The {@link JComponent} to attach the {@link CezanneAttachedUI delegate} to.
	 * @param attachedUI
	 *            The {@link CezanneAttachedUI delegate} to be attached.
	 */
	public <T extends JComponent> void attachUI(T component, CezanneAttachedUI<T> attachedUI) {
		if (component == null) {
			return;
		}
		setAttachedUI(component, attachedUI);
		refreshInstalledUI(component);
	}

	public <T extends JComponent> void detachUI(T component) {
		if (component == null) {
			return;
		}
		component.putClientProperty(CezanneClientPropertyKeys.INSTALLED_UI, null);
		component.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {

		Object source = e.getSource();
		if (!(source instanceof JComponent)) {
			return;
		}

		JComponent component = (JComponent) source;
		String propertyKey = e.getPropertyName();

		if (CezanneClientPropertyKeys.ATTACHED_UI.toString().equals(propertyKey)) {
			if (e.getOldValue() != null) {
				component.removePropertyChangeListener(this);
			}
		} else if (CezanneClientPropertyKeys.INSTALLED_UI.toString().equals(propertyKey)) {
			CezanneAttachedUI newUI = (CezanneAttachedUI) e.getNewValue();
			CezanneAttachedUI oldUI = (CezanneAttachedUI) e.getOldValue();

			if (oldUI != null) {
				oldUI.uninstallUI(component);
			}

			if (newUI != null) {
				newUI.installUI(component);
			}
		}

		else if (strings[ 0 ].equals(propertyKey)) {
			refreshInstalledUI(component);
		}

		// refresh if the installed UI no longer is the attached one
		else if (CezanneStrings.equals(strings[ 1 ], propertyKey)) {
			CezanneAttachedUI<?> attachedUI = getAttachedUI(component);
			if (attachedUI != null) {
				CezanneAttachedUI<?> installedUI = getInstalledUI(component);
				if (installedUI != attachedUI) {
					logger.debug(this, strings[ 2 ], attachedUI, component);
					refreshInstalledUI(component);
				}
			}
		}
	}
}
