/*
 * Answers a per-component default look-up by asking UIManager for the key under the component's
 * locale.
 */
package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.jvm.InternalsHandle;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Answers Swing's per-component default look-ups from the current UI defaults.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DefaultsInitializer implements InternalsHandle {

  @Override
  public Object getDefault(JComponent c, ComponentUI ui, String key) {
    // c must not be null, since its locale chooses among localized entries.
    return UIManager.get(key, c.getLocale());
  }
}
