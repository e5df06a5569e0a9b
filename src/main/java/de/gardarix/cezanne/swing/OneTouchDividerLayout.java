/*
 * Places up to two one-touch buttons of a split pane divider one after the other along the
 * divider, centered across its thickness. Subclasses supply the buttons, their size, the gap, the
 * orientation and whether the buttons are shown. When one-touch expansion is off, the buttons are
 * hidden and given zero size, and the preferred size shrinks to the insets. No state is kept, and
 * add and remove calls are ignored.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out the two one-touch buttons of a split pane divider one after the other along the
 * divider.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class OneTouchDividerLayout implements LayoutManager {

    /** Gap between the buttons when the style sets none. */
    protected static final int DEFAULT_GAP = 2;

    protected OneTouchDividerLayout() {
    }

    protected abstract JComponent getFirstButton();

    protected abstract JComponent getSecondButton();

    protected abstract boolean isOneTouchExpandable();

    protected abstract int getButtonSize();

    /** The gap between the buttons; null means the default gap. */
    protected abstract Integer getButtonGap();

    /** Whether the divider runs vertically, so the buttons are stacked top to bottom. */
    protected abstract boolean isVertical();

    @Override
    public void layoutContainer(Container parent) {
        JComponent first = getFirstButton();
        JComponent second = getSecondButton();
        boolean visible = isOneTouchExpandable();
        int size = visible ? getButtonSize() : 0;
        Integer gap = getButtonGap();
        // Distance from one button's start to the next; a size of 10 with no gap set gives a step
        // of 12, putting the second button at 12.
        int step = size + (gap != null ? gap : DEFAULT_GAP);
        Insets i = parent.getInsets();
        boolean vertical = isVertical();
        // Thickness is the inner extent across the divider, the width for a vertical one and the
        // height otherwise.
        int thickness = vertical ? parent.getWidth() - i.left - i.right : parent.getHeight() - i.top - i.bottom;
        // A button never exceeds the thickness and is centered in what remains; for size 10, a
        // thickness of 14 gives across 10 and offset 2, and a thickness of 8 gives across 8 and
        // offset 0.
        int across = Math.min(size, thickness);
        int offset = (thickness - across) / 2;
        JComponent[] buttons = { first, second };
        for (int n = 0; n < buttons.length; n++) {
            // A missing button is skipped but keeps its slot, so the second button stays one step
            // from the start.
            if (buttons[n] == null) {
                continue;
            }
            buttons[n].setVisible(visible);
            if (vertical) {
                buttons[n].setBounds(i.left + offset, i.top + n * step, across, size);
            } else {
                buttons[n].setBounds(i.left + n * step, i.top + offset, size, across);
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int size = isOneTouchExpandable() ? getButtonSize() : 0;
        Insets i = parent.getInsets();
        // The preferred size is a single button square plus the insets, not the length of both
        // buttons.
        return new Dimension(size + i.left + i.right, size + i.top + i.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }
}
