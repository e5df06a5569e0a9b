/*
 * Wraps an existing layout manager: layoutContainer lets the delegate lay out first and then
 * places the visible ActionButton children side by side at the trailing edge, vertically centred.
 * getEditorRect gives the text area left beside those buttons, computed from the same preferred
 * widths. Sizes, alignment and component registration all come from the delegate, or fixed
 * defaults when it lacks them.
 */
package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.cezanne.ComponentActionButtons.ActionButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JTextField;

/**
 * Layout of a text field that places the embedded action buttons at its trailing edge and
 * leaves everything else to the previous layout.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TextFieldLayout implements LayoutManager2 {

    /**
     * May be null; each method checks before using it.
     */
    protected final LayoutManager delegate;

    public TextFieldLayout(LayoutManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the visible editor rectangle without the room of the action buttons, or null if
     * there are no visible buttons.
     */
    public Rectangle getEditorRect(JTextField field) {
        // Width 200, insets 2 on every side and buttons 40 wide give x 2 and width 156; right to
        // left, x becomes 42.
        int buttons = getButtonsWidth(field);
        // Before the field has a size there is no rectangle to give.
        if (buttons == 0 || field.getWidth() <= 0 || field.getHeight() <= 0) {
            return null;
        }
        Insets i = field.getInsets();
        Rectangle r = new Rectangle(i.left, i.top, field.getWidth() - i.left - i.right - buttons,
                field.getHeight() - i.top - i.bottom);
        if (!field.getComponentOrientation().isLeftToRight()) {
            r.x += buttons;
        }
        return r;
    }

    /**
     * Sums the preferred widths of the visible ActionButton children, the same widths
     * layoutContainer places.
     */
    protected int getButtonsWidth(Container parent) {
        int width = 0;
        for (Component c : parent.getComponents()) {
            if (c instanceof ActionButton && c.isVisible()) {
                width += c.getPreferredSize().width;
            }
        }
        return width;
    }

    @Override
    public void layoutContainer(Container parent) {
        if (delegate != null) {
            // The delegate runs first so the buttons are positioned last and keep their bounds.
            delegate.layoutContainer(parent);
        }
        Insets i = parent.getInsets();
        int height = parent.getHeight() - i.top - i.bottom;
        boolean ltr = parent.getComponentOrientation().isLeftToRight();
        // Left to right the buttons fill leftwards from the right inner edge: width 200, right
        // inset 2 and buttons 20 and 24 wide put them at 178 and 154; right to left they fill
        // rightwards from the left inset.
        int x = ltr ? parent.getWidth() - i.right : i.left;
        for (Component c : parent.getComponents()) {
            if (c instanceof ActionButton && c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // A button taller than the inner height is cut to it; the rest is split evenly
                // above and below.
                int h = Math.min(height, d.height);
                if (ltr) {
                    x -= d.width;
                }
                c.setBounds(x, i.top + (height - h) / 2, d.width, h);
                if (!ltr) {
                    x += d.width;
                }
            }
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (delegate != null) {
            delegate.addLayoutComponent(name, comp);
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Constraints reach the delegate only if it is a LayoutManager2.
        if (delegate instanceof LayoutManager2) {
            ((LayoutManager2) delegate).addLayoutComponent(comp, constraints);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        if (delegate != null) {
            delegate.removeLayoutComponent(comp);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // The returned sizes do not add room for the buttons.
        return delegate != null ? delegate.preferredLayoutSize(parent) : null;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return delegate != null ? delegate.minimumLayoutSize(parent) : null;
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        // Without a LayoutManager2 delegate the maximum is unbounded and both alignments are
        // centred.
        return delegate instanceof LayoutManager2 ? ((LayoutManager2) delegate).maximumLayoutSize(target)
                : new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return delegate instanceof LayoutManager2 ? ((LayoutManager2) delegate).getLayoutAlignmentX(target) : 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return delegate instanceof LayoutManager2 ? ((LayoutManager2) delegate).getLayoutAlignmentY(target) : 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
        if (delegate instanceof LayoutManager2) {
            ((LayoutManager2) delegate).invalidateLayout(target);
        }
    }
}
