/*
 * Defines the accelerator-text sub-region of a menu element as its own region UI, owned by that
 * element's delegate and typed to the same menu item class.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JMenuItem;

/**
 * The styled sub-region of the accelerator text of a menu item.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneMenuElementAcceleratorUI<T extends JMenuItem> extends CezanneRegionUI<CezanneMenuElementUI<T>, T> {

    public CezanneMenuElementAcceleratorUI(CezanneMenuElementUI<T> owner, CezanneRegion region) {
        super(owner, region);
    }
}
