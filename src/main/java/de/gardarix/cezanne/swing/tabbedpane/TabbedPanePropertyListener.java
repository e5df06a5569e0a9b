/*
 * Dispatches the tabbed pane's property changes on the property name to the matching UI update.
 * Updates include layout resets, repaints, tab recalculation, a colour, a layout setting or a
 * needs-update flag. Most names are matched by identity against the interned messages entries, and
 * two branches return early. After that dispatch, a style change reloads the style, may refresh
 * the scroller's style and can recalculate tabs. One further name triggers updateAppearance.
 */
package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;

@CodeGroup("cezanne-core")
public class TabbedPanePropertyListener implements PropertyChangeListener {
    protected final static CezanneLogger logger = CezanneLogger.getLogger(TabbedPanePropertyListener.class);
    protected CezanneTabbedPaneUI ui;
    protected JTabbedPane tabbedPane;

    private static final String[] messages = new String[]{
        decrypt(""), decrypt(""), decrypt(""),
        decrypt(""), decrypt(""), decrypt(""), decrypt(""),
        decrypt(""), decrypt(""), decrypt(""), decrypt("")
    };

    public TabbedPanePropertyListener(CezanneTabbedPaneUI ui) {
        this.ui = ui;
        // The pane is fetched once here, so the UI must already hold its component when this
        // listener is built.
        tabbedPane = this.ui.getJComponent();
    }

    // XOR-decodes an encoded message string
    private static String decrypt(String encoded) {
        // XORs each char with a key that cycles through five values by index mod 5, then interns
        // the result.
        char[] chars = encoded.toCharArray();
        int index = 0;

        while (index < chars.length) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 91;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        // Interning lets the == checks in propertyChange match property names that are the same
        // interned instance.
        return new String(chars).intern();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        boolean isVertical = ui.isVertical();

        // At most one branch runs, and each == check only matches the identical String instance.
        if (propName == messages[9]) {
            ui.resetTabLayout();
            tabbedPane.repaint();
        } else if (propName == messages[2]) {
            tabbedPane.repaint();
        } else if (propName == messages[5]) {
            ui.updateTabSetting((Integer) evt.getNewValue());
            ui.resetTabLayout();
            ui.updateTabs();
        } else if (propName == messages[8]) {
            ui.recalculateTabs();

            // Returning here skips the style and appearance handling below.
            return;
        } else if (propName == messages[7]) {
            ui.recalculateTabs();

            return;
        } else if (isVertical && CezanneStrings.equals(propName, messages[4])) {
            ui.applyColor((Color) evt.getNewValue());
        } else if (propName == messages[6]) {
            // The new value must be a non-null Integer, or the cast or intValue throws.
            ui.updateLayoutSetting(((Integer) evt.getNewValue()).intValue());
            tabbedPane.revalidate();
            tabbedPane.repaint();
            ui.updateTabs();
        } else if (propName == messages[0]) {
            ui.updateTabs();
        } else if (propName == messages[10]) {
            ui.setNeedsUpdate(true);
        }

        // Style reloading runs for any event that counts as a style change, whether or not a
        // branch above matched.
        if (CezanneUtil.isStyleChange(evt, ui.getContext())) {
            boolean systemFontHasChanged = ui.updateStyle();

            if (messages[1].equals(evt.getPropertyName())) {
                if (ui.isVertical()) {
                    // The scroller's style is refreshed only for this property and only when the
                    // UI is vertical.
                    ui.getTabScroller().refreshStyle();
                }
            }

            if (systemFontHasChanged && (!ui.isScrollInProgress() || !ui.isLayoutInProgress())) {
                ui.recalculateTabs();
            }
        }

        // Checked apart from the branch chain, so it runs even if an earlier branch matched.
        if (messages[3].equals(propName)) {
            ui.updateAppearance();
        }
    }
}
