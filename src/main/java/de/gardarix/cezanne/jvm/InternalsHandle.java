package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Source of the defaults that Swing's internal per-component look-ups return while Cezanne is installed.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface InternalsHandle {

	/**
	 * Called for each internal Swing default look-up; key is the defaults key asked for.
	 */
	Object getDefault(JComponent c, ComponentUI ui, String key);

}
