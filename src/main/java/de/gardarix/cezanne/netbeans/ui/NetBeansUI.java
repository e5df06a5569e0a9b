package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Marks the Cezanne delegates of NetBeans components.
 */
@CodeGroup("cezanne-netbeans")
public interface NetBeansUI {
}
