/*
 * Forwards each getDefault call it receives as Swing's DefaultLookup to the InternalsHandle passed
 * at construction, with component, UI and key unchanged; it keeps no state beyond that handle.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import sun.swing.DefaultLookup;

/**
 * Routes Swing's internal default look-ups to an {@link InternalsHandle}.
 */
@PrivateAPI
@CodeGroup("cezanne-jvm")
class DefaultLookupAdapter extends DefaultLookup {

	protected final InternalsHandle source;

	DefaultLookupAdapter(InternalsHandle source) {
		this.source = source;
	}

	@Override
	public Object getDefault(JComponent c, ComponentUI ui, String key) {
		return source.getDefault(c, ui, key);
	}

}
