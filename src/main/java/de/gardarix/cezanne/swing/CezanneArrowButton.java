package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

/**
 * An arrow button that points in a {@link CezanneDirection} and is painted by
 * a {@link CezanneArrowButtonUI} unless another UI is given.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneArrowButton extends JButton implements SwingConstants,
		UIResource {

	private static final long serialVersionUID = 1L;

	/**
	 * The direction the arrow points to.
	 */
	protected CezanneDirection direction;

	protected String customStyleBindingValue;

	private static final String[] lookupNames = {
	/* 0 */"",
	/* 1 */"" };

	/**
	 * Creates an {@code CezanneArrowButton} with a {@link CezanneArrowButtonUI}.
	 * 
	 * @param name
	 *            the name of the component, or {@code null} to leave it unset
	 * @param customStyleBindingValue
	 *            the custom style binding value of the button
	 * @param direction
	 *            the direction the arrow points to
	 */
	@PrivateAPI
	public CezanneArrowButton(String name, String customStyleBindingValue,
			CezanneDirection direction) {
		this(name, customStyleBindingValue, direction,
				new CezanneArrowButtonUI());
	}

	@PrivateAPI
	public CezanneArrowButton(String name, String customStyleBindingValue,
			CezanneDirection direction, ButtonUI ui) {
		if (name != null) {
			setName(name);
		}

		this.customStyleBindingValue = customStyleBindingValue;

		setRequestFocusEnabled(false);
		this.direction = direction;

		setDefaultCapable(false);

		setUI(ui);
	}

	@Override
	public String getUIClassID() {
		return lookupNames[1];
	}

	@Override
	public void updateUI() {
		// Do nothing, the UI is set once in the constructor
	}

	/**
	 * Set the direction of the arrow and fires a property change if it
	 * differs from the current one.
	 * 
	 * @param newValue
	 *            the new direction
	 */
	@PrivateAPI
	public void setDirection(CezanneDirection newValue) {
		CezanneDirection oldValue = this.direction;
		if (newValue == oldValue) {
			return;
		}
		this.direction = newValue;
		firePropertyChange(lookupNames[0], oldValue, newValue);
	}

	/**
	 * Return the direction of the arrow.
	 * 
	 * @return the direction of the arrow
	 */
	@PrivateAPI
	public CezanneDirection getDirection() {
		return direction;
	}

	/**
	 * @return the custom style binding value given to the constructor
	 */
	public String getCustomStyleBindingValue() {
		return customStyleBindingValue;
	}

	/**
	 * returns {@code false} so that the button is not visible to focus commands such as tab
	 * navigation
	 */
	@Override
	public boolean isFocusTraversable() {
		return false;
	}
}
