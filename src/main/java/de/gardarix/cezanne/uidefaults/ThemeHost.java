/*
 * Declares the one method through which an implementing object hands out its UI defaults table.
 */
package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The owner of defaults paths.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ThemeHost {

  CezanneUIDefaults getDefaults();
}
