/*
 * A list cell renderer that, inside a JFileChooser, shows each File by the chooser's display name
 * and icon, and otherwise keeps the default rendering.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/**
 * Renders the files of the file list with the name and icon of the enclosing file chooser.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFileListCellRenderer extends DefaultListCellRenderer implements UIResource {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The default call sets the colours, the border and the value's toString text first; the
        // chooser lookup below only overrides the text and the icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        JFileChooser fc = (JFileChooser) SwingUtilities.getAncestorOfClass(JFileChooser.class, list);
        // Outside a file chooser, or for a value that is not a File, the default rendering is left
        // as it is.
        if (fc != null && value instanceof File) {
            File file = (File) value;
            setText(fc.getName(file));
            setIcon(fc.getIcon(file));
        }
        return this;
    }
}
