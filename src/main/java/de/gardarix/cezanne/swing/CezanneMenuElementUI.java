package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JMenuItem;

/**
 * The UI of a menu element (menu or menu item).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneMenuElementUI<T extends JMenuItem> extends CezanneUI<T> {

    /** Returns the UI of the accelerator sub-region, or null. */
    CezanneMenuElementAcceleratorUI<T> getAcceleratorUI();
}
