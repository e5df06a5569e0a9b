/*
 * Gives radio buttons the toggle-button look and behaviour of CezanneToggleButtonUI, with their
 * own property prefix. Both the prefix and the name of one watched property come from a string
 * table that is built once when the class loads. When that property changes on a button placed
 * directly inside a JTable, CezanneUtil.adjustForTable is called with false.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesRadioButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonUI extends CezanneToggleButtonUI implements CezannePropertiesRadioButton {

    /**
     * Slot 0 is returned as the property prefix and slot 1 is the property name that
     * propertyChange reacts to; both are filled before any instance exists.
     */
    private static final String[] STRINGS;

    // Decodes the string table at class load time.
    static {
        // Each pass of the labelled loop turns one encoded text into an interned string and stores
        // it in the slot given by index. The default branch fills slot 0 and moves step to 0, and
        // case 0 fills slot 1 and assigns the array to STRINGS, so the final field is set exactly
        // once.
        String[] strings = new String[2];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 105;
                                break;
                            case 1:
                                key = 50;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 85;
                                break;
                            default:
                                key = 12;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    /**
     * Create the UI instance.
     *
     * @param instance The component for which the UI object is required.
     *
     * @return The UI object .
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent instance) {
        return new CezanneRadioButtonUI();
    }


    /**
     * Takes the prefix from the string table and not from the toggle-button superclass, so
     * look-ups under this prefix are kept apart from plain toggle buttons.
     */
    @Override
    protected String getPropertyPrefix() {
        return STRINGS[0];
    }

    /**
     * The superclass handles the event first, so the table adjustment runs on top of the normal
     * toggle-button update. The adjustment happens only for the one watched property and only when
     * the direct parent is a JTable; buttons nested deeper in a table are left as they are.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        super.propertyChange(pce);
        if (STRINGS[1].equals(pce.getPropertyName())) {
            JComponent component = getJComponent();
            if (component.getParent() instanceof JTable) {
                CezanneUtil.adjustForTable(component, false);
            }
        }
    }
}
