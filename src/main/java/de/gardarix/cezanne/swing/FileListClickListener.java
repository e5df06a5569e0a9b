/*
 * Clears the selection of a file list on a left press that lands outside every cell, such as the
 * empty space below the last entry.
 */
package de.gardarix.cezanne.swing;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Clears the selection of the file list when a click hits no file.
 */
class FileListClickListener extends MouseAdapter {
    final CezanneFileChooserUI owner;

    FileListClickListener(CezanneFileChooserUI owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JList<?> list = (JList<?>) e.getSource();
        // locationToIndex returns the nearest cell, not one that contains the point, or -1 for an
        // empty list, so the bounds check follows.
        int index = list.locationToIndex(e.getPoint());
        Rectangle cell = index < 0 ? null : list.getCellBounds(index, index);
        if (SwingUtilities.isLeftMouseButton(e) && (cell == null || !cell.contains(e.getPoint()))) {
            list.clearSelection();
        }
    }
}
