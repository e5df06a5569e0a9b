package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.AbstractButton;

/**
 * Notified when the rollover state of a button changes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface RolloverHandler {

	/**
	 * Called with the button and its new rollover flag.
	 */
	void rolloverChanged(AbstractButton button, boolean rollover);
}
