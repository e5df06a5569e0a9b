/*
 * Keeps the tab UI's bookkeeping in step with the children of a JTabbedPane. When a child is
 * added, the listener looks up its tab index and reports an insertion. When a child is removed, it
 * takes the index from a client property on the pane instead of from the child. Children that
 * implement UIResource are ignored. Every handled event ends by dropping the calculated runs and
 * resetting the tab layout.
 */
package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class TabContainerListener implements ContainerListener {
    /**
     * UI delegate that receives each tab insertion, removal and layout reset from this listener.
     */
    protected CezanneTabbedPaneUI ui;

    private static final String[] messages = new String[]{
        decrypt(""), decrypt("")
    };

    /**
     * Constructs a TabContainerListener.
     *
     * @param ui The TabbedPaneUI.
     */
    public TabContainerListener(CezanneTabbedPaneUI ui) {
        this.ui = ui;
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
                    key = 2;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 93;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    @Override
    public void componentAdded(ContainerEvent evt) {
        Component child = evt.getChild();

        // UIResource children are skipped, so they never change the tab index bookkeeping.
        if (child instanceof UIResource) {
            return;
        }

        JTabbedPane tp = (JTabbedPane) evt.getContainer();
        int index = tp.indexOfComponent(child);
        ui.tabInserted(index);
        ui.invalidateCalculatedRuns();
        ui.resetTabLayout();
    }

    @Override
    public void componentRemoved(ContainerEvent evt) {
        Component child = evt.getChild();

        if (child instanceof UIResource) {
            return;
        }

        JTabbedPane tabbedPane = (JTabbedPane) evt.getContainer();

        // When this client property is absent, no tabRemoved call is made, but the runs and layout
        // are still reset below.
        Integer index = (Integer) tabbedPane.getClientProperty(messages[1]);

        if (index != null) {
            int i = index; // implicit conversion
            ui.tabRemoved(i);
            tabbedPane.putClientProperty(messages[0], null);
        }

        ui.invalidateCalculatedRuns();
        ui.resetTabLayout();
        ui.updateAfterRemoval();
    }
}
