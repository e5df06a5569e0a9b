/*
 * Declares the one style property of editor panes, a Boolean that falls back to false.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Style properties of editor panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesEditorPane {
	CezanneProperty<Boolean> MOUSE_LISTENER_ENABLED = new CezanneProperty<Boolean>("EditorPane.mouseListenerEnabled", Boolean.class, Boolean.FALSE);
}
