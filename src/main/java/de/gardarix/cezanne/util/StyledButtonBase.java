package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

/**
 * A button styled by name with a Cezanne button UI that is installed once and kept.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StyledButtonBase extends JButton implements UIResource {

	private static final long serialVersionUID = 1L;

	protected String customStyleBindingValue;

	protected CezanneDirection direction;

	public StyledButtonBase(String name, String customStyleBindingValue, CezanneDirection direction) {
		if (name != null)
			setName(name);
		this.customStyleBindingValue = customStyleBindingValue;
		this.direction = direction;
		// A click does not take the focus, and the button never becomes a root pane's default
		// button.
		setRequestFocusEnabled(false);
		setDefaultCapable(false);
		// JButton's constructor already called the empty updateUI, so this is the only place the
		// UI is installed, after the style fields are set.
		setUI((ButtonUI) CezanneButtonUI.createUI(this));
	}

	/**
	 * Swing calls updateUI when the look and feel changes. Ignoring it keeps the Cezanne UI
	 * installed here.
	 */
	@Override
	public void updateUI() {
		// the UI is set once in the constructor
	}

}
