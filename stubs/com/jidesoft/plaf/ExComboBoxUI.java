// Stand-in for the commercial JIDE Grids interface com.jidesoft.plaf.ExComboBoxUI: only the members this project calls.
package com.jidesoft.plaf;

/** Marks the delegate of an ExComboBox. */
public interface ExComboBoxUI {
}
